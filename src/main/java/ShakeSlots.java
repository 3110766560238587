/**
 * Phase of each camera component's shake wave, in 1/100 radians.
 */
final class ShakeSlots {
	static int[] slotBuffer = new int[5];
}
