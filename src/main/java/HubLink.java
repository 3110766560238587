/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubLink {

	/**
	 * Static ints; each begins at zero and is shared by all callers.
	 */
	static int amberCount;
	static int birchCount;
	static int cedarCount;
}
