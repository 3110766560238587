/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitGate {

	/**
	 * Five static counters, zero when the class loads.
	 */
	static int amberCount;
	static int elmCount;
	static int fernCount;
	static int birchCount;
	static int groveCount;
}
