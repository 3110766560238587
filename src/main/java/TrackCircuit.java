/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackCircuit {

	/**
	 * Eight counters, all 0 at start; a new field needs its own reset line.
	 */
	static int irisCount;
	static int kelpCount;
	static int fernCount;
	static int jadeCount;
	static int duneCount;
	static int birchCount;
	static int groveCount;
	static int hazelCount;
}
