/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubHubAnchor {

	/**
	 * Static ints that start at zero and are shared program-wide.
	 */
	static int groveCount;
	static int elmCount;
	static int kelpCount;
	static int amberCount;
}
