/**
 * The login that follows the login reply.
 */
final class PendingLogin {
	/** Set while the login waits to be finished (LoginStage 2) or continued into the world (3). */
	static Object request;
}
