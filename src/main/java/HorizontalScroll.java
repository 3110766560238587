/**
 * Horizontal scroll of the world map view, kept within 0..ScrollLimits.maxOffset.
 */
final class HorizontalScroll {

	static int packCount;
}
