/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitModule {

	/**
	 * Seven independent static counters, each starting at zero when the class loads.
	 */
	static int basinCount;
	static int apexCount;
	static int oakCount;
	static int pineCount;
	static int mapleCount;
	static int xenonCount;
	static int novaCount;
}
