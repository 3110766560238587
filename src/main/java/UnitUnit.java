/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitUnit {

	/**
	 * Both start at 0 as static ints.
	 */
	static int duneCount;
	static int amberCount;
}
