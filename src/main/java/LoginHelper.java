/**
 * Follows the world the game login reply named (ReflectionUtil.server): LoginFlow calls it when the
 * lobby's login pool still points at one of the addresses the client started with.
 */
final class LoginHelper {

	/** Makes the named world the server that the lobby's logins go to. The flag is not used. */
	static final void refresh(boolean flag) {
		// Replaces the pool outright; whatever ReflectionUtil.server holds, null included, becomes
		// the pool.
		ByteCodec.pool = ReflectionUtil.server;
	}

	/**
	 * Never instantiated; only refresh is used.
	 */
	private LoginHelper() {
	}
}
