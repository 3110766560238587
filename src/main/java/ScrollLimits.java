/**
 * Largest horizontal (maxOffset) and vertical (minOffset) scroll of the world map view.
 */
final class ScrollLimits {

	static int maxOffset;

	static int minOffset;
}
