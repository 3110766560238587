/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitBeacon {

	/**
	 * Nine static counters, zero when the class loads; none depends on another.
	 */
	static int amberCount;
	static int kelpCount;
	static int hazelCount;
	static int groveCount;
	static int fernCount;
	static int elmCount;
	static int mapleCount;
	static int limeCount;
	static int irisCount;
}
