/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockForgeAnchor {

	/**
	 * One static int counter only; it starts at zero and has no methods.
	 */
	static int birchCount;
}
