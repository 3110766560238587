/**
 * Column sums of the underlay lightness inside the sliding blend window.
 */
final class ColorLSums {

	/**
	 * A static int array, null until another class allocates it.
	 */
	static int[] sharedBuffer;
}
