/**
 * Map element id whose elements the world map highlights; -1 for none.
 */
final class HighlightTarget {

	/**
	 * Starts at -1, so no element is highlighted until one is chosen.
	 */
	static int elementId = -1;
}
