/**
 * How the client moves to another world: in place, by pointing its login at the new world
 * (AppletBase.openPage), when it runs standalone with no web page around it; otherwise the page
 * of the new world is shown.
 */
final class SessionConfig {

	/** The settings in force. */
	static SessionConfig pendingBuffer = new SessionConfig();

	/** Whether a world switch happens in place; the standalone start sets it. */
	boolean enabled;
}
