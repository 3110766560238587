/**
 * Clock of the loading stages.
 */
final class StageTimer {
	/**
	 * The current clock time in milliseconds, to mark when a loading stage starts.
	 */
	static final long capture(boolean guard) {
		// Wall-clock time, so a change to the system clock shifts the results.
		return System.currentTimeMillis();
	}
}
