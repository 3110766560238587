/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleAnchorAnchor {

	/**
	 * Both counters start at 0 and return to 0 on reset.
	 */
	static int elmCount;
	static int duneCount;
}
