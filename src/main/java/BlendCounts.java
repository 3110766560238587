/**
 * Column counts of the underlays inside the sliding blend window.
 */
final class BlendCounts {

	/**
	 * No array is made here; reading it before one is assigned throws NullPointerException.
	 */
	static int[] counts;
}
