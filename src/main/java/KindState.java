/**
 * The kind of message shown while the scene is not ready.
 */
final class KindState {
	static int kind;
}
