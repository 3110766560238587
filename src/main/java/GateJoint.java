/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateJoint {

	/**
	 * Static, package-private ints that begin at 0 when the class loads.
	 */
	static int kelpCount;
	static int limeCount;
	static int novaCount;
}
