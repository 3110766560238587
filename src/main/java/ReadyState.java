/**
 * Set by SceneRenderer2 when the pending scene value differs from the one it saw last.
 */
final class ReadyState {

	/**
	 * A static boolean, so it is false until something sets it.
	 */
	static boolean isReady;
}
