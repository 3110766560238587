/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitForge {

	/**
	 * Five static counters, zero when the class loads.
	 */
	static int duneCount;
	static int cedarCount;
	static int irisCount;
	static int fernCount;
	static int birchCount;
}
