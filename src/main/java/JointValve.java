/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointValve {

	/**
	 * Twelve independent counters, each 0 at class load; as ints they wrap negative after
	 * Integer.MAX_VALUE increments.
	 */
	static int novaCount;
	static int teakCount;
	static int vineCount;
	static int kelpCount;
	static int pineCount;
	static int groveCount;
	static int amberCount;
	static int fernCount;
	static int reedAltCount;
	static int quartzCount;
	static int hazelCount;
	static int mapleCount;
}
