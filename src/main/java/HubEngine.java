/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubEngine {

	/**
	 * Both start at zero when the class loads; each is static.
	 */
	static int elmCount;
	static int groveCount;
}
