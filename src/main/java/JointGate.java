/**
 * Counters the reset code zeroes.
 */
final class JointGate {

	/**
	 * Each of the six counters starts at 0 when the class loads.
	 */
	static int fernCount;
	static int hazelCount;
	static int cedarCount;
	static int amberCount;
	static int groveCount;
	static int elmCount;
}
