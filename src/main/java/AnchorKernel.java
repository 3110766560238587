/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorKernel {

	/**
	 * Eighteen counters, all zero when the class loads. None is read or changed in this class; as
	 * ints they wrap negative past Integer.MAX_VALUE.
	 */
	static int basinBirchCount;
	static int knollCount;
	static int irisCount;
	static int emberCount;
	static int lagoonCount;
	static int groveBirchCount;
	static int amberBirchCount;
	static int fernCount;
	static int pineBirchCount;
	static int vineCount;
	static int fjordCount;
	static int xylemCount;
	static int hazelBirchCount;
	static int prairieCount;
	static int glacierCount;
	static int novaBirchCount;
	static int limeCount;
	static int groveCount;
}
