/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackGateAnchor {

	/**
	 * Forty-three counters, ordered by the first word of their names. Every one starts at 0 as a
	 * static int. A counter added here keeps its count across resets unless StateFlag.resetState
	 * also zeroes it, so add both together.
	 */
	static int apexBirchCount;
	static int apexCount;
	static int basinBirchCount;
	static int basinCount;
	static int birchBirchCount;
	static int canyonBirchCount;
	static int canyonCount;
	static int deltaCount;
	static int elmBirchCount;
	static int emberCount;
	static int fjordCount;
	static int glacierCount;
	static int groveBirchCount;
	static int irisBirchCount;
	static int jungleCount;
	static int kelpBirchCount;
	static int lagoonCount;
	static int limeBirchCount;
	static int mapleBirchCount;
	static int mesaCount;
	static int oakBirchCount;
	static int oakCount;
	static int orbitCount;
	static int pineBirchCount;
	static int quartzBirchCount;
	static int quartzCount;
	static int quasarCount;
	static int reedBirchCount;
	static int reedCount;
	static int ridgeCount;
	static int summitCount;
	static int teakBirchCount;
	static int teakCount;
	static int tundraCount;
	static int umberBirchCount;
	static int valleyCount;
	static int waveCount;
	static int willowBirchCount;
	static int xenonBirchCount;
	static int xenonCount;
	static int yewBirchCount;
	static int yonderCount;
	static int zincCount;
}
