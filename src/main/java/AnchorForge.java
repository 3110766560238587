/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorForge {

	/**
	 * Twelve counters that share one reset; each starts at zero, and an int count wraps negative
	 * past Integer.MAX_VALUE.
	 */
	static int quasarBirchCount;
	static int knollBirchCount;
	static int nebulaBirchCount;
	static int orbitBirchCount;
	static int ridgeBirchCount;
	static int prairieBirchCount;
	static int harborBirchCount;
	static int tundraBirchCount;
	static int summitBirchCount;
	static int islandBirchCount;
	static int fjordBirchCount;
	static int mesaBirchCount;
}
