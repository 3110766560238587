/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitRelay {

	/**
	 * Five counters, each 0 at start as a static int.
	 */
	static int duneCount;
	static int elmCount;
	static int groveCount;
	static int fernCount;
	static int jadeCount;
}
