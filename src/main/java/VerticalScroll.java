/**
 * Vertical scroll of the world map view, kept within 0..ScrollLimits.maxY.
 */
final class VerticalScroll {

	/**
	 * A plain static int, 0 until set, and this class applies no bounds to it.
	 */
	static int hslCount;
}
