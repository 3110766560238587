/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleDock {

	/**
	 * Six counters, each 0 at class load and after every reset.
	 */
	static int fjordCount;
	static int basinCount;
	static int apexCount;
	static int deltaCount;
	static int emberCount;
	static int yewCount;
}
