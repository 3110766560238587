/**
 * Sizes of the pooled byte arrays, one pool per size (CacheManager2.initArrays sets them; BufferPool
 * acquires and releases by them).
 */
final class BufferSizes {

	/**
	 * Null until CacheManager2.initArrays sets it; it holds one entry per pool.
	 */
	static int[] sizes;
}
