/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconKernel {

	/**
	 * All four start at 0, Java's default for a static int.
	 */
	static int nebulaCount;
	static int jungleCount;
	static int harborCount;
	static int fjordCount;
}
