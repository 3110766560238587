/**
 * Scratch int array shared by the entry list decoder.
 */
final class WorkArrays {

	/**
	 * Starts null; every user sees the same array, so what one use writes is still there for the
	 * next.
	 */
	static int[] values;
}
