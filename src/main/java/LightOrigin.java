/** Top edge of the view clip that refreshDisplay hands to the toolkit. */
final class LightOrigin {
	/**
	 * Holds a top edge, a y value; 0 until set.
	 */
	static int x;
}
