/**
 * Per axis start of the current range, two axes.
 */
final class RangeStarts {

	static int[] values = new int[2];
}
