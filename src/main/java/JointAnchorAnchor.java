/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointAnchorAnchor {

	/**
	 * Like the six below, it starts at 0 and has no logic of its own here.
	 */
	static int novaCount;
	static int oakCount;
	static int fernCount;
	static int irisCount;
	static int amberCount;
	static int reedCount;
	static int groveCount;
}
