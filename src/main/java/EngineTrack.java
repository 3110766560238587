/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineTrack {

	/**
	 * Java starts all nineteen counters at 0 when the class loads. Nothing in this class changes
	 * them, so they are counted and reset only from code elsewhere.
	 */
	static int birchBirchCount;
	static int cedarBirchCount;
	static int duneBirchCount;
	static int elmBirchCount;
	static int fernBirchCount;
	static int glacierCount;
	static int groveBirchCount;
	static int irisBirchCount;
	static int jadeBirchCount;
	static int knollCount;
	static int lagoonCount;
	static int nebulaCount;
	static int orbitCount;
	static int prairieCount;
	static int ridgeCount;
	static int summitCount;
	static int uplandCount;
	static int xylemCount;
	static int yonderCount;
}
