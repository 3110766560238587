/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorJointAnchor {

	/**
	 * Three counters that start at zero with the class.
	 */
	static int fjordCount;
	static int deltaCount;
	static int emberCount;
}
