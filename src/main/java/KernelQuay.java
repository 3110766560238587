/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelQuay {

	/**
	 * Twenty independent static int counters, each starting at 0 on class initialization; changing
	 * one never touches another, and an increment past Integer.MAX_VALUE wraps that counter
	 * negative.
	 */
	static int uplandCount;
	static int prairieCount;
	static int valleyCount;
	static int birchBirchCount;
	static int glacierCount;
	static int orbitCount;
	static int elmBirchCount;
	static int mesaCount;
	static int yonderCount;
	static int cedarBirchCount;
	static int islandCount;
	static int harborCount;
	static int fjordCount;
	static int waveCount;
	static int ridgeCount;
	static int emberCount;
	static int summitCount;
	static int lagoonCount;
	static int xylemCount;
	static int quasarCount;
}
