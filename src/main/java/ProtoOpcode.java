/** Counters of the tile-mark cache. */
final class ProtoOpcode {
	/** Marks found already set for the current pass. */
	static int hitCount;
}
