/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitKernel {

	/**
	 * Five counters, all 0 until they are incremented and again after a reset.
	 */
	static int jadeCount;
	static int birchCount;
	static int fernCount;
	static int duneCount;
	static int cedarCount;
}
