/**
 * The game server that the login connects to.
 */
final class ConnectionConfig {
	/** The address that login connections go to; advance moves a retry to its other port. */
	static Cursor pool;
}
