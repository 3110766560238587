/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockSignal {

	/**
	 * Five static int counters with no behaviour, all zero at load.
	 */
	static int amberCount;
	static int fernCount;
	static int hazelCount;
	static int irisCount;
	static int novaCount;
}
