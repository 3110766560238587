/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitPort {

	/**
	 * Five counters at 0 when the class loads; irisFlags starts with exactly the 100 entries the
	 * reset sets.
	 */
	static int fernCount;
	static int birchCount;
	static int duneCount;
	static int hazelCount;
	static int cedarCount;
	/** StateFlag.resetState sets the first 100 entries. */
	static boolean[] irisFlags = new boolean[100];
}
