/**
 * Free list of entry nodes that LoginFlow.acquireNode reuses before it makes new ones.
 */
final class RenderBase2 {
	/** First free node; DefCache.freeCount counts the list. */
	static EntryNode freeList;
}
