/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireLink {

	/**
	 * Three counts, 0 when the class loads and after every reset.
	 */
	static int elmCount;
	static int hazelCount;
	static int irisCount;
}
