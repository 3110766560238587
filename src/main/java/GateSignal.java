/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateSignal {

	/**
	 * Eight static counters shared by the whole program, each 0 after the class initialises.
	 */
	static int novaCount;
	static int elmCount;
	static int pineCount;
	static int limeCount;
	static int duneCount;
	static int hazelCount;
	static int birchCount;
	static int quartzCount;
}
