/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitIndexAnchor {

	/**
	 * Three static counters, zero when the class loads.
	 */
	static int duneCount;
	static int cedarCount;
	static int birchCount;
}
