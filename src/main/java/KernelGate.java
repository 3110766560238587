/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelGate {

	/**
	 * Three independent static int counters, each starting at 0.
	 */
	static int limeCount;
	static int jadeCount;
	static int fernCount;
}
