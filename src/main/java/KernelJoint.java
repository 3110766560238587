/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelJoint {

	/**
	 * Six independent counters, all starting at 0 on class initialization.
	 */
	static int emberCount;
	static int tundraCount;
	static int knollCount;
	static int orbitCount;
	static int glacierCount;
	static int harborCount;
}
