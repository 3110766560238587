/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineHubAnchor {

	/**
	 * Java starts all nineteen counters at 0 when the class loads. Nothing in this class changes
	 * them, so they are counted and reset only from code elsewhere.
	 */
	static int reedBirchCount;
	static int sageBirchCount;
	static int uplandCount;
	static int pineBirchCount;
	static int emberBirchCount;
	static int deltaBirchCount;
	static int islandBirchCount;
	static int apexBirchCount;
	static int waveCount;
	static int knollBirchCount;
	static int willowBirchCount;
	static int orbitBirchCount;
	static int limeBirchAltCount;
	static int harborBirchCount;
	static int orbitCount;
	static int basinBirchCount;
	static int kelpBirchCount;
	static int fjordBirchCount;
	static int ridgeCount;
}
