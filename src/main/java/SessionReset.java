/**
 * Ends a login attempt with its result: the reply code of the login server (2 logged in, 15
 * reconnected, 21 and 29 asked to wait, others refused), or the client's own negative codes (-4
 * the connection failed, -5 it timed out) and 35 (a session login without a session). The login
 * screen shows the message that belongs to the result.
 */
final class SessionReset {

	/**
	 * Records code as the result of the login attempt, in TimeFormatter.loginResult (-2
	 * before any login, -3 while one runs, as AppletLauncher.launch sets it), which the client's
	 * reconnect (game state 13) tests for -3, 2 and 15 before it gives up and logs out. The guard
	 * is not used.
	 */
	static final void run(int code, int guard) {
		// Any int is stored as given, with no range check, so a code outside the listed ones
		// reaches the login screen unchanged. A later call overwrites an earlier result, so only
		// the latest attempt's code remains.
		TimeFormatter.loginResult = code;
	}

	/**
	 * Private constructor, so no instance is made.
	 */
	private SessionReset() {
	}
}
