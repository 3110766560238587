/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeJoint {

	/**
	 * Nine static counters, all starting at 0; an int wraps past Integer.MAX_VALUE.
	 */
	static int quartzCount;
	static int basinCount;
	static int yewCount;
	static int willowCount;
	static int umberCount;
	static int xenonCount;
	static int vineCount;
	static int zincCount;
	static int apexCount;
}
