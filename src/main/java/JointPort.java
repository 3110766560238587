/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointPort {

	/**
	 * Thirteen separate counters, all 0 on class initialization; package-private, so any class in
	 * the package can read or change them.
	 */
	static int novaCount;
	static int irisCount;
	static int fjordCount;
	static int duneCount;
	static int sageCount;
	static int willowCount;
	static int lagoonCount;
	static int umberCount;
	static int zincCount;
	static int apexCount;
	static int basinCount;
	static int reedCount;
	static int mesaCount;
}
