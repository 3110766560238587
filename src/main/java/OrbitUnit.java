/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitUnit {

	/**
	 * Six static counters, each zero when the class loads.
	 */
	static int birchCount;
	static int groveCount;
	static int irisCount;
	static int cedarCount;
	static int amberCount;
	static int elmCount;
}
