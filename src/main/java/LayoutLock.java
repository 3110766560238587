/**
 * Lock that ResourceException.layoutCanvas holds while it sizes and places the canvas.
 */
final class LayoutLock {

	/**
	 * A plain Object used as a monitor; code that synchronizes on it takes turns.
	 */
	static Object lock = new Object();
}
