/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitJoint {

	/**
	 * Two static counters, zero when the class loads.
	 */
	static int cedarCount;
	static int fernCount;
}
