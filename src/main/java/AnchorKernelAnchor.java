/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorKernelAnchor {

	/**
	 * Both counters start at zero and return there on reset.
	 */
	static int duneCount;
	static int amberCount;
}
