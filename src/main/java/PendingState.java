/**
 * A pending value ArrayPool.clearPending drops.
 */
final class PendingState {

	/**
	 * Null at start; ArrayPool.clearPending drops whatever was stored here.
	 */
	static Object value;
}
