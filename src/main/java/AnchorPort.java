/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorPort {

	/**
	 * Nine counters, all starting at zero; an int count wraps negative past Integer.MAX_VALUE.
	 */
	static int willowCount;
	static int xenonCount;
	static int yewCount;
	static int glacierCount;
	static int novaCount;
	static int vineCount;
	static int emberCount;
	static int umberCount;
	static int zincCount;
}
