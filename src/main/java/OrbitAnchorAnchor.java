/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitAnchorAnchor {

	/**
	 * Thirteen independent counters with no rule tying them together; each is zero when the class
	 * loads and is not synchronized.
	 */
	static int kelpCount;
	static int zenithCount;
	static int cedarCount;
	static int limeBirchCount;
	static int willowCount;
	static int willowBirchCount;
	static int elmBirchCount;
	static int fjordCount;
	static int quasarCount;
	static int oakCount;
	static int canyonBirchCount;
	static int harborCount;
	static int mapleCount;
}
