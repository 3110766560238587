/**
 * Per axis total of the current range, two axes.
 */
final class RangeTotals {

	static int[] values = new int[2];
}
