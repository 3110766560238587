/**
 * Horizontal scroll of the world map view, kept within 0..ScrollLimits.maxX.
 */
final class HorizontalScroll {

	/**
	 * Zero at start, the low end of its allowed range.
	 */
	static int packCount;
}
