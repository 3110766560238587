/**
 * Whether an input component holds the keyboard focus across ticks.
 */
final class InputLock {
	/**
	 * Static, so it starts false and keeps its value from tick to tick.
	 */
	static boolean held;
}
