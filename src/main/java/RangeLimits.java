/**
 * Per axis limit of the current range, two axes.
 */
final class RangeLimits {

	static int[] values = new int[2];
}
