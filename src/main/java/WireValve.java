/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireValve {

	/**
	 * Five separate ints, each zero until counting begins.
	 */
	static int duneCount;
	static int fernCount;
	static int amberCount;
	static int elmCount;
	static int birchCount;
}
