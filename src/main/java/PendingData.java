/**
 * A pending value ArrayPool.clearPending drops beside PendingState.value (its type is not shown:
 * nothing reads it).
 */
final class PendingData {

	/**
	 * Null at start; held only so that clearPending can drop it.
	 */
	static Object value;
}
