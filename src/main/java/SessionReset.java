/**
 * Ends a login attempt with its result: the reply code of the login server (2 logged in, 15
 * reconnected, 21 and 29 asked to wait, others refused), or the client's own negative codes (-4
 * the connection failed, -5 it timed out) and 35 (a session login without a session). The login
 * screen shows the message that belongs to the result.
 */
final class SessionReset {

	/** The result of the last login attempt; 0 while none has ended. */
	static int result;

	/** Records code as the result of the login attempt. The guard is not used. */
	static final void run(int code, int guard) {
		result = code;
	}

	private SessionReset() {
	}
}
