/**
 * Width of the game viewport that the scene is drawn into.
 */
final class JoinState {
	static int joinFlag;
}
