/**
 * The hint shown while the scene is not ready.
 */
final class HintState {
	static int hint;
}
