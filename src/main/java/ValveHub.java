/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveHub {

	/**
	 * These three counters begin at 0, and this class only declares them.
	 */
	static int irisCount;
	static int elmCount;
	static int jadeCount;
}
