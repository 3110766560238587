/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveLink {

	/**
	 * This is the only counter here, and it starts at 0 like the others.
	 */
	static int kelpCount;
}
