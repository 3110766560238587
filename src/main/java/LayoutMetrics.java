/** Vertical metrics of the hover tooltip. */
final class LayoutMetrics {
	/** Vertical offset of the tooltip text from the menu origin. */
	static int offsetY;
}
