/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubJointAnchor {

	/**
	 * Two static ints, each zero when the class loads.
	 */
	static int cedarCount;
	static int amberCount;
}
