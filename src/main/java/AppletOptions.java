/**
 * Whether the client may open a page in a new browser frame.
 */
final class AppletOptions {
	/**
	 * Starts false, so popups stay off until something sets it.
	 */
	static boolean allowPopup;
}
