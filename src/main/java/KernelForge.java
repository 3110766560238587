/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelForge {

	/**
	 * Five independent counters, each 0 when the class loads.
	 */
	static int teakCount;
	static int novaCount;
	static int umberCount;
	static int vineCount;
	static int oakCount;
}
