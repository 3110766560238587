/**
 * Progress of the connection that a login screen state restarts from step 0.
 */
final class ConnectState {

	/**
	 * A static int, so it starts at 0 before any restart.
	 */
	static int step;
}
