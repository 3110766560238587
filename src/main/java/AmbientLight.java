/** Left edge of the view clip that refreshDisplay hands to the toolkit. */
final class AmbientLight {
	/**
	 * Starts at 0, the leftmost column, until it is assigned.
	 */
	static int level;
}
