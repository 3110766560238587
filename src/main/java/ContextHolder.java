/**
 * The graphics context Dialog.setContext installs.
 */
final class ContextHolder {

	/**
	 * Static, so there is one slot for the whole program; it starts null.
	 */
	static GraphicsContext graphics;
}
