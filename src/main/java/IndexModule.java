/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexModule {

	/**
	 * Eight static ints, all zero when the class loads; each keeps one shared value.
	 */
	static int quasarCount;
	static int lagoonCount;
	static int jungleCount;
	static int summitCount;
	static int prairieCount;
	static int nebulaCount;
	static int orbitCount;
	static int ridgeCount;
}
