/**
 * Per axis minimum of the current range, two axes.
 */
final class RangeMinima {

	static int[] values = new int[2];
}
