/**
 * Five tick counters that scripts read; each world tick adds one to all.
 */
final class Timers {
	static int[] counters = new int[5];
}
