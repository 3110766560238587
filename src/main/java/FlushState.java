/**
 * Number of scene entities queued in ObjectDef.shapeCache for the sorted draw pass.
 */
final class FlushState {

	/**
	 * Zero when the queue is empty; it is a count, not the index of the last entry.
	 */
	static int count;
}
