/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireEngine {

	/**
	 * Five independent counts; none is derived from the others, and none is bounded.
	 */
	static int glacierCount;
	static int harborCount;
	static int nebulaCount;
	static int jungleCount;
	static int emberCount;
}
