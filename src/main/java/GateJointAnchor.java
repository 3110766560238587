/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateJointAnchor {

	/**
	 * Eight static counters, one shared copy each, all 0 after class initialisation.
	 */
	static int limeCount;
	static int groveCount;
	static int quartzCount;
	static int kelpCount;
	static int irisCount;
	static int hazelCount;
	static int oakCount;
	static int jadeCount;
}
