/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubCircuitAnchor {

	/**
	 * Twenty-three static ints, each zero when the class loads and shared by all callers.
	 */
	static int valleyCount;
	static int mesaCount;
	static int summitCount;
	static int waveCount;
	static int glacierCount;
	static int fjordCount;
	static int amberBirchCount;
	static int uplandCount;
	static int prairieCount;
	static int zenithCount;
	static int tundraCount;
	static int xylemCount;
	static int orbitCount;
	static int canyonCount;
	static int knollCount;
	static int quasarCount;
	static int harborCount;
	static int islandCount;
	static int emberCount;
	static int birchBirchCount;
	static int lagoonCount;
	static int deltaCount;
	/**
	 * As with any Java int, a count raised past 2147483647 wraps to -2147483648.
	 */
	static int nebulaCount;
}
