/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeForgeAnchor {

	/**
	 * The four counts start at 0 as static int fields.
	 */
	static int duneCount;
	static int amberCount;
	static int birchCount;
	static int groveCount;
}
