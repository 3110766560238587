/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeHub {

	/**
	 * Every count here starts at 0 when the class loads, and as an int wraps to negative if
	 * incremented past 2147483647.
	 */
	static int fernCount;
	static int duneCount;
	static int harborCount;
	static int glacierCount;
	static int canyonCount;
	static int kelpCount;
	static int elmCount;
	static int irisCount;
	static int cedarAltCount;
	static int basinCount;
	static int novaCount;
	static int vineCount;
	static int amberCount;
	static int jadeCount;
	static int zincCount;
	static int apexCount;
}
