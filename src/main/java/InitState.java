/**
 * Left of the game viewport that the scene is drawn into.
 */
final class InitState {
	static int initCount;
}
