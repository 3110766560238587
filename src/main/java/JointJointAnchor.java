/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointJointAnchor {

	/**
	 * Three independent counters, each 0 when the class initializes.
	 */
	static int oakCount;
	static int vineCount;
	static int deltaCount;
}
