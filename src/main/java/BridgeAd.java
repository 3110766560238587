/**
 * Calls the script functions of the web page around the applet.
 */
final class BridgeAd {
	/**
	 * Calls the page's script function name with no arguments; throws when there is no page (the
	 * standalone client) or no such function.
	 */
	static final Object call(java.applet.Applet applet, int guard, String name) {
		return netscape.javascript.JSObject.getWindow(applet).call(name, null);
	}
}
