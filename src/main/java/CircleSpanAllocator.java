/**
 * Sizes the scratch table of CircleSpans for a ring.
 */
final class CircleSpanAllocator {

	/**
	 * Makes CircleSpans.widths hold at least radius + 1 entries, keeping the table when it is
	 * large enough. The guard argument is unused.
	 */
	static void ensureCapacity(byte guard, int radius) {
		// Row offsets 0 to radius need radius + 1 slots, so a table of exactly radius entries is
		// too small: radius 5 needs 6.
		if (CircleSpans.widths == null || CircleSpans.widths.length <= radius) {
			// The new table starts as all zeros, and the old contents are not carried over.
			CircleSpans.widths = new int[radius + 1];
		}
	}

	/**
	 * Private and empty, so the class is used only through its static method.
	 */
	private CircleSpanAllocator() {
	}
}
