/**
 * Whether the settings block went to the server with the login.
 */
final class SettingsState {
	/**
	 * False by default, so nothing counts as sent before login.
	 */
	static boolean sent;
}
