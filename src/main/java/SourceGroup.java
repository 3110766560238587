/**
 * Archive group of a single sprite BufferPool.loadModelSets loads (GrowableStringArray.lastSource).
 */
final class SourceGroup {

	/**
	 * Static, so every reader sees the last group id assigned.
	 */
	static int id;
}
