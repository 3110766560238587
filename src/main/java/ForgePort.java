/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgePort {

	/**
	 * These five counts begin at 0 when the class loads.
	 */
	static int birchCount;
	static int amberCount;
	static int pineCount;
	static int fernCount;
	static int irisCount;
}
