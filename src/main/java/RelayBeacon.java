/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayBeacon {

	/**
	 * Seventeen independent static ints, each 0 at class load; names that share a word, such as
	 * elmBirchCount and birchBirchCount, are not linked in any way.
	 */
	static int elmBirchCount;
	static int xylemCount;
	static int duneBirchCount;
	static int prairieCount;
	static int harborCount;
	static int zenithCount;
	static int waveCount;
	static int uplandCount;
	static int glacierCount;
	static int nebulaCount;
	static int quasarCount;
	static int summitCount;
	static int cedarBirchCount;
	static int birchBirchCount;
	static int ridgeCount;
	static int orbitCount;
	static int knollCount;
}
