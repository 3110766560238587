/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleIndex {

	/**
	 * Six counters, each 0 at class load and after every reset.
	 */
	static int hazelCount;
	static int amberCount;
	static int duneCount;
	static int groveCount;
	static int fernCount;
	static int cedarCount;
}
