/**
 * Whether the pitch velocity was pushed in this tick (CameraState.readKeys).
 */
final class ScrollInput {
	/**
	 * False by default until readKeys records a push.
	 */
	static boolean pushed;
}
