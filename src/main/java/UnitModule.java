/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitModule {

	/**
	 * Six counters, all 0 at start; each needs its reset line.
	 */
	static int limeCount;
	static int irisCount;
	static int amberCount;
	static int birchCount;
	static int hazelCount;
	static int duneCount;
}
