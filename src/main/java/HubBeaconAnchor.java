/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubBeaconAnchor {

	static int pineCount;
	static int birchCount;
	static int amberCount;
	static int irisCount;
	/**
	 * A static int like the counters above, zero at class load.
	 */
	static int duneValue;
}
