/**
 * Per axis maximum of the current range, two axes.
 */
final class RangeMaxima {

	static int[] values = new int[2];
}
