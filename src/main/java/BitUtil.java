/**
 * Bit helpers: the bitwise or, and and xor of two ints under the names their callers give them, and
 * the sprite-set group that FlagCounter and BufferPool look up.
 */
final class BitUtil {

	/** Archive group of the sprite set that BufferPool.loadModelSets puts in SpriteCache.cachedSprites. */
	static int archiveEntry;
	static int deltaCount;
	static int tundraCount;
	static int ridgeCount;
	static int fjordCount;
	static int basinCount;
	static int xenonCount;
	static int islandCount;
	static int zincCount;
	static int yewCount;

	/**
	 * Every alias below goes through this one or, so they all give the same result for the same
	 * arguments.
	 */
	static final int or(int a, int b) {
		return a | b;
	}

	static final int combine(int a, int b) {
		return or(a, b);
	}

	static final int setBits(int a, int b) {
		return or(a, b);
	}

	static final int setBit(int a, int b) {
		return or(a, b);
	}

	/**
	 * e.g. withAlpha(0x123456, 0xff000000) gives 0xff123456; the bits are or-ed, so any bits
	 * already in a stay set.
	 */
	static final int withAlpha(int a, int b) {
		return or(a, b);
	}

	static final int pack(int a, int b) {
		return or(a, b);
	}

	static final int mergeBits(int a, int b) {
		return or(a, b);
	}

	static final int and(int a, int b) {
		return a & b;
	}

	static final int xor(int a, int b) {
		return a ^ b;
	}

	/**
	 * Whether the 2 bit of an option value is set: of 0..3, the values 2 and 3 that CollisionRouteState
	 * gates on the toolkit (update turns a gated one into 1, and folds an ungated 3 into 2); guard is
	 * the callers' and is not used.
	 */
	static final boolean isFlagged(boolean guard, int value) {
		// Only bit 1 is tested, e.g. 2 and 3 give true and 0 and 1 false; a value past the range
		// such as 6 also gives true.
		return (value & 2) != 0;
	}

	/**
	 * Puts the sprite-set group back to its start value, 0 (StateFlag.resetState calls this on
	 * logout; its counters it zeroes itself). guard is not used.
	 */
	static final void reset(int guard) {
		// Only archiveEntry changes; the counters of this class stay as they are.
		archiveEntry = 0;
	}
}
