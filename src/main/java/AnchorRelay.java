/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorRelay {

	/**
	 * Both start at zero; resetState sets them back there.
	 */
	static int canyonCount;
	static int glacierCount;
}
