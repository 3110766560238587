/**
 * Stage of the login that follows the login reply: 2 finishes it, 3 continues into the world.
 */
final class LoginStage {
	/**
	 * Static, shared program-wide; 0 until the login reply sets it.
	 */
	static int stage;
}
