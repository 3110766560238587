/**
 * Clock time of the last mouse click sent.
 */
final class ClickTracker {
	/**
	 * A static long that starts at 0 and is read and written by other classes.
	 */
	static long lastClickTime;
}
