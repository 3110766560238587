/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortJoint {

	/**
	 * Every counter here is a static int that starts at 0 and goes back to 0 on resetState.
	 */
	static int hazelCount;
	static int duneCount;
	static int elmCount;
	static int birchCount;
	static int fernCount;
	static int novaCount;
	static int groveCount;
}
