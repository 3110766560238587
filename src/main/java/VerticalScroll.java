/**
 * Vertical scroll of the world map view, kept within 0..ScrollLimits.minOffset.
 */
final class VerticalScroll {

	static int hslCount;
}
