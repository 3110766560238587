/**
 * Column offset of the scrolling region grid: fillRegion adds it before wrapping a column into the
 * grid.
 */
final class MapOffset {
	/**
	 * Example: with an offset of 3, column 5 goes to grid column 8 before wrapping.
	 */
	static int column;
}
