/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitJoint {

	/**
	 * Five counters, each 0 at start as a static int.
	 */
	static int birchCount;
	static int amberCount;
	static int fernCount;
	static int elmCount;
	static int hazelCount;
}
