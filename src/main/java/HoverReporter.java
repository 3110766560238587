/**
 * Reports the screen rectangle of the component that the interface draw found under the pointer,
 * so that it is drawn again: its cells of the redraw grid are marked (RegionCache.fillRegion).
 */
final class HoverReporter {

	/** Marks the rectangle from (left, top) to (right, bottom) for redraw; check is 8963. */
	static final void report(int left, int top, int check, int right, int bottom) {
		// Reorders the edges into fillRegion's own order (top, right, check, left, bottom);
		// swapping any of them would mark other cells.
		RegionCache.fillRegion(top, right, check, left, bottom);
	}

	private HoverReporter() {
	}
}
