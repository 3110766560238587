/**
 * Five tick counters, each world tick adds one to all: the phases of the camera shake waves of the
 * five camera components (SceneRenderer2), in 1/100 radians at speed 1.
 */
final class Timers {
	/**
	 * Fixed at five slots, one per camera component, all starting at 0.
	 */
	static int[] counters = new int[5];

	/** Adds one to each of the first count counters (client's world tick passes all five). */
	static void tick(int count) {
		// A count above 5 throws ArrayIndexOutOfBoundsException; 0 or less changes nothing.
		for (int index = 0; index < count; index++) {
			counters[index]++;
		}
	}
}
