/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayKernel {

	/**
	 * Each of the eight counters is a separate static int that starts at 0 when the class loads,
	 * independent of the others.
	 */
	static int tundraCount;
	static int glacierCount;
	static int ridgeCount;
	static int jungleCount;
	static int fjordCount;
	static int lagoonCount;
	static int nebulaCount;
	static int knollCount;
}
