/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitJointAnchor {

	/**
	 * Three static counters, zero when the class loads.
	 */
	static int deltaCount;
	static int glacierCount;
	static int fjordCount;
}
