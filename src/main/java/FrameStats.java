/**
 * Counters of the scene load: LightingMap2.processEntries counts its runs, ViewportState2 zeroes dropped when a load starts, and NativeHeapCache.isWalkable needs rate at 100 or more.
 */
final class FrameStats {

	static int updateCount;

	static int dropped;

	/**
	 * The 100 threshold is the caller's; as a static int, rate starts at 0, below it.
	 */
	static int rate;
}
