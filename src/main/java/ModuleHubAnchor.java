/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleHubAnchor {

	/**
	 * Fourteen counters starting at 0. StateFlag.resetState zeroes each one, so a value counts
	 * only since the last reset.
	 */
	static int deltaCount;
	static int groveCount;
	static int basinCount;
	static int jadeCount;
	static int fjordCount;
	static int sageCount;
	static int vineCount;
	static int pineCount;
	static int novaCount;
	static int kelpCount;
	static int knollCount;
	static int reedCount;
	static int xenonCount;
	static int mapleCount;
}
