/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeJoint {

	/**
	 * The four counts start at 0 as static int fields.
	 */
	static int nebulaCount;
	static int fjordCount;
	static int mesaCount;
	static int knollCount;
}
