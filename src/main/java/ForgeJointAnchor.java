/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeJointAnchor {

	/**
	 * All twenty-two counts start at 0 when the class is initialised and are separate fields, so
	 * zeroing one leaves the rest untouched; as ints they wrap to negative past 2147483647.
	 */
	static int orbitCount;
	static int yonderCount;
	static int jungleCount;
	static int amberBirchCount;
	static int knollCount;
	static int prairieCount;
	static int lagoonCount;
	static int duneBirchCount;
	static int limeBirchAltCount;
	static int ridgeCount;
	static int elmBirchCount;
	static int emberCount;
	static int harborCount;
	static int valleyCount;
	static int quasarCount;
	static int hazelBirchCount;
	static int uplandCount;
	static int irisBirchCount;
	static int tundraCount;
	static int summitCount;
	static int glacierCount;
	static int waveCount;
}
