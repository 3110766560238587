/**
 * Speed of each camera component's shake wave.
 */
final class ShakeWeights {
	/**
	 * Five slots, matching ShakeRange.ranges, all starting at 0.
	 */
	static int[] weights = new int[5];
}
