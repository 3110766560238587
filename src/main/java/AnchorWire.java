/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorWire {

	/**
	 * Eleven counters, zero at class load. Nothing in this class reads them, and an int count
	 * wraps past Integer.MAX_VALUE.
	 */
	static int emberCount;
	static int xenonCount;
	static int basinCount;
	static int yewCount;
	static int zincCount;
	static int oakCount;
	static int umberCount;
	static int jungleCount;
	static int mesaCount;
	static int willowCount;
	static int apexCount;
}
