/**
 * Clock time of the last key event sent.
 */
final class KeyTiming {
	/**
	 * Starts at 0 before any event is sent; a long holds the full clock value.
	 */
	static long lastKeyTime;
}
