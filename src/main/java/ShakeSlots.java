/**
 * Another name of the phases of the camera shake waves, which stand as Timers.counters; nothing
 * uses this one.
 */
final class ShakeSlots {
	static int[] slotBuffer = new int[5];
}
