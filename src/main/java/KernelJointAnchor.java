/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelJointAnchor {

	/**
	 * Two counters, each 0 when the class loads.
	 */
	static int oakCount;
	static int novaCount;
}
