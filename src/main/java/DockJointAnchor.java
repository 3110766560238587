/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockJointAnchor {

	/**
	 * Five static counters of type int, each zero until written.
	 */
	static int birchCount;
	static int groveCount;
	static int elmCount;
	static int fernCount;
	static int hazelCount;
}
