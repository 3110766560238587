/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointKernelAnchor {

	/**
	 * Eleven independent counters, each a static int that starts at 0; an increment past
	 * Integer.MAX_VALUE wraps it negative.
	 */
	static int islandCount;
	static int jungleCount;
	static int orbitCount;
	static int ridgeCount;
	static int glacierCount;
	static int emberCount;
	static int nebulaCount;
	static int quasarCount;
	static int summitCount;
	static int valleyCount;
	static int prairieCount;
}
