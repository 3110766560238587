/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockForge {

	/**
	 * Seven static int counters and nothing else; each begins at zero until written.
	 */
	static int sageCount;
	static int fjordCount;
	static int zincCount;
	static int canyonCount;
	static int reedCount;
	static int basinCount;
	static int willowCount;
}
