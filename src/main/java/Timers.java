/**
 * Five tick counters that scripts read; each world tick adds one to all.
 */
final class Timers {
	static int[] counters = new int[5];

	/** Adds one to each of the first count counters (client's world tick passes all five). */
	static void tick(int count) {
		for (int index = 0; index < count; index++) {
			counters[index]++;
		}
	}
}
