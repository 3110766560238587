/**
 * Flag that the login reply sends; with AbstractRenderer.active it decides the page call after
 * login.
 */
final class RenderSetup {
	/**
	 * Static and false until a login reply sets it; every reader shares the one value.
	 */
	static boolean enabled;
}
