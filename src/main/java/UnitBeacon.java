/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitBeacon {

	/**
	 * Eighteen counters, each 0 at start as a static int; one added here stays uncleared unless
	 * StateFlag.resetState also zeroes it.
	 */
	static int summitCedarCount;
	static int groveDuneCount;
	static int jadeDuneCount;
	static int elmDuneCount;
	static int duneDuneCount;
	static int prairieCedarCount;
	static int uplandCedarCount;
	static int pineDuneCount;
	static int tundraCedarCount;
	static int irisDuneCount;
	static int fernDuneCount;
	static int ridgeCedarCount;
	static int amberDuneCount;
	static int birchDuneCount;
	static int oakDuneCount;
	static int quasarCedarCount;
	static int valleyCedarCount;
	static int kelpDuneCount;
}
