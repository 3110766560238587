/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorHub {

	/**
	 * Three counters, zero at class load and after resetState.
	 */
	static int umberCount;
	static int xenonCount;
	static int willowCount;
}
