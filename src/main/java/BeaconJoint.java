/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconJoint {

	/**
	 * All twenty-one counters start at 0, the default of a static int, which is the value the
	 * reset writes back; the Birch and Alt names are separate fields, not aliases of the plain
	 * ones.
	 */
	static int orbitCount;
	static int elmBirchCount;
	static int quasarCount;
	static int summitCount;
	static int xylemCount;
	static int nebulaCount;
	static int fernBirchCount;
	static int uplandCount;
	static int irisBirchCount;
	static int quartzBirchAltCount;
	static int reedBirchCount;
	static int ridgeCount;
	static int birchBirchCount;
	static int duneBirchCount;
	static int orbitBirchCount;
	static int tundraCount;
	static int waveCount;
	static int nebulaBirchCount;
	static int limeBirchAltCount;
	static int pineBirchCount;
	static int amberBirchCount;
}
