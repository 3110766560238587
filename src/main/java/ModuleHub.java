/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleHub {

	/**
	 * Both counters start at 0 and return to 0 on reset.
	 */
	static int fernCount;
	static int groveCount;
}
