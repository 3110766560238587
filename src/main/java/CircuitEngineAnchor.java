/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitEngineAnchor {

	/**
	 * One static int that a reset sets back to 0.
	 */
	static int limeCount;
}
