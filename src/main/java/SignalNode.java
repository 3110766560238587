/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalNode {

	/**
	 * Eighteen independent static counters; none depends on another, and each starts at 0 when the
	 * class loads, before resetState first runs.
	 */
	static int amberBirchCount;
	static int cedarBirchCount;
	static int valleyCount;
	static int prairieCount;
	static int pineBirchCount;
	static int groveBirchCount;
	static int mapleBirchCount;
	static int uplandCount;
	static int fernBirchCount;
	static int jadeBirchCount;
	static int elmBirchCount;
	static int yonderCount;
	static int novaBirchCount;
	static int quartzBirchCount;
	static int waveCount;
	static int hazelBirchCount;
	static int orbitCount;
	static int tundraCount;
}
