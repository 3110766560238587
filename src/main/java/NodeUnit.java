/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeUnit {

	/**
	 * Four counters starting at 0, shared rather than held per object.
	 */
	static int glacierCount;
	static int orbitCount;
	static int mesaCount;
	static int nebulaCount;
}
