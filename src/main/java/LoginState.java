/**
 * Set while a login or world request is in progress.
 */
final class LoginState {

	/**
	 * Static, shared program-wide; false at start.
	 */
	static boolean busy;
}
