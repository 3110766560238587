/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubBeacon {

	/**
	 * Static ints, starting at zero; each holds one program-wide value.
	 */
	static int willowCount;
	static int vineCount;
	static int umberCount;
	static int yewCount;
	static int teakCount;
	static int apexCount;
	static int basinCount;
}
