/**
 * Random range of each camera component's shake.
 */
final class ShakeRange {
	/**
	 * Five entries, indexes 0 to 4, one per shaken camera component.
	 */
	static int[] ranges = new int[5];
}
