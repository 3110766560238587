/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleRelay {

	/**
	 * Both counters start at 0 and return to 0 on reset.
	 */
	static int irisCount;
	static int oakCount;
}
