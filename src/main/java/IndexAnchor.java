/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexAnchor {

	/**
	 * Three static ints, each zero when the class first loads.
	 */
	static int knollCount;
	static int jungleCount;
	static int lagoonCount;
}
