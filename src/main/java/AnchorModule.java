/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorModule {

	/**
	 * Four counters, each at zero until counted and again after resetState.
	 */
	static int quasarCount;
	static int nebulaCount;
	static int glacierCount;
	static int summitCount;
}
