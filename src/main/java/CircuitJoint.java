/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitJoint {

	/**
	 * Two static ints, kept apart from CircuitIndex's fields of the same names.
	 */
	static int duneCount;
	static int amberCount;
}
