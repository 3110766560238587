/**
 * Progress of the login handshake.
 */
final class LoginProgress {

	/** Current step of the login handshake; 0 when no login is in progress. */
	static int step;

	private LoginProgress() {
	}
}
