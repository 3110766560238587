/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubSignal {

	/**
	 * Twenty static ints, zero when the class loads and shared by every caller.
	 */
	static int mapleBirchCount;
	static int amberBirchCount;
	static int groveBirchCount;
	static int hazelBirchCount;
	static int jadeBirchCount;
	static int uplandCount;
	static int prairieCount;
	static int duneBirchCount;
	static int cedarBirchCount;
	static int kelpBirchCount;
	static int tundraCount;
	static int yonderCount;
	static int fernBirchCount;
	static int irisBirchCount;
	static int orbitCount;
	static int summitCount;
	static int xylemCount;
	static int orbitBirchCount;
	static int valleyCount;
	/**
	 * Like every int here, a count raised past 2147483647 wraps to -2147483648 under Java int
	 * addition.
	 */
	static int birchBirchCount;
}
