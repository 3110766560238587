/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeHub {

	/**
	 * Static and starting at 0, like birchCount on the next line.
	 */
	static int elmCount;
	static int birchCount;
}
