/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleBeacon {

	/**
	 * Six counters, each 0 at class load and after every reset.
	 */
	static int lagoonCount;
	static int fjordCount;
	static int harborCount;
	static int mesaCount;
	static int islandCount;
	static int jungleCount;
}
