/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeGateAnchor {

	/**
	 * Seven counters, each at 0 when the class loads and shared by the whole client.
	 */
	static int emberCount;
	static int jungleCount;
	static int fjordCount;
	static int canyonCount;
	static int harborCount;
	static int knollCount;
	static int zincCount;
}
