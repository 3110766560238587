/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitHub {

	/**
	 * Eleven counters; counters with the same name in other holder classes, such as
	 * Circuit.xenonCount, are separate fields.
	 */
	static int birchCount;
	static int duneCount;
	static int pineCount;
	static int umberCount;
	static int xenonCount;
	static int novaCount;
	static int vineCount;
	static int zincCount;
	static int yewCount;
	static int irisCount;
	static int limeCount;
}
