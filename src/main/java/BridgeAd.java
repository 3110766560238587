/**
 * Calls the script functions of the web page around the applet.
 */
final class BridgeAd {
	/**
	 * Calls the page's script function name with no arguments, through the browser's
	 * netscape.javascript.JSObject; throws when there is no page (the standalone client, or a
	 * runtime without the browser bridge) or no such function.
	 */
	static final Object call(java.applet.Applet applet, int guard, String name) throws Exception {
		// The class is looked up by name at run time, so the client still loads on a runtime
		// without it; a missing class throws ClassNotFoundException out of call.
		Class bridge = Class.forName("netscape.javascript.JSObject");
		// getWindow is static, so it is invoked with null as its target.
		Object window = bridge.getMethod("getWindow", java.applet.Applet.class).invoke(null, applet);
		// A null argument array calls the function with no arguments. A script error comes back
		// wrapped in InvocationTargetException.
		return bridge.getMethod("call", String.class, Object[].class).invoke(window, name, null);
	}
}
