/**
 * Random range of each camera component's shake.
 */
final class ShakeRange {
	static int[] scratchInts = new int[5];
}
