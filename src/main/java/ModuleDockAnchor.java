/**
 * Holds call counters and a state value that StateFlag.resetState zeroes.
 */
final class ModuleDockAnchor {

	/**
	 * Twenty-one counters, each a static int starting at 0. StateFlag.resetState sets them back to
	 * 0 together with nebulaValue below, so none carries a value across a reset.
	 */
	static int yonderCount;
	static int cedarBirchCount;
	static int orbitCount;
	static int waveCount;
	static int duneBirchCount;
	static int jungleCount;
	static int deltaCount;
	static int tundraCount;
	static int valleyCount;
	static int fernBirchCount;
	static int emberCount;
	static int islandCount;
	static int uplandCount;
	static int knollCount;
	static int birchBirchCount;
	static int fjordCount;
	static int hazelBirchCount;
	static int harborCount;
	static int prairieCount;
	static int groveBirchCount;
	static int canyonCount;

	/** A state value; StateFlag.resetState sets it back to 0. */
	static int nebulaValue;
}
