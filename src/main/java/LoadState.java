/**
 * Stage of the login screen (reset to 1 on entering one) and status of the scene load that
 * ReadablePacketLoader runs (it sets 1 and 2 as the load goes on).
 */
final class LoadState {

	/**
	 * Both static, shared program-wide and 0 until set.
	 */
	static int stage;
	static int status;
}
