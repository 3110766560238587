/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkGate {

	/**
	 * Static counts shared by all callers; every one starts at 0 when the class loads and holds
	 * until something writes it.
	 */
	static int limeCount;
	static int basinCount;
	static int fernCount;
	static int birchCount;
	static int jadeCount;
	static int elmCount;
	static int apexCount;
	static int cedarCount;
	static int quartzCount;
	static int amberCount;
	static int sageCount;
	static int hazelCount;
	static int novaCount;
	static int canyonCount;
	static int zincCount;
	static int xenonCount;
}
