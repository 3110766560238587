/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateKernel {

	/**
	 * A single static int, 0 from class initialisation until written.
	 */
	static int birchCount;
}
