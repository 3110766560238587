/**
 * Count of the mouse click packets sent.
 */
final class ClickStats {
	/**
	 * A static counter that starts at 0 and is updated by other classes.
	 */
	static int clickCount;
}
