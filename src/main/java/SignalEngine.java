/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalEngine {

	/**
	 * Eight counters, each an independent static int that starts at 0 when the class loads.
	 */
	static int irisCount;
	static int duneCount;
	static int cedarCount;
	static int elmCount;
	static int amberCount;
	static int hazelCount;
	static int birchCount;
	static int fernCount;
}
