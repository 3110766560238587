/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortUnit {

	/**
	 * Every counter here is a static int that starts at 0 and goes back to 0 whenever resetState
	 * runs.
	 */
	static int cedarCount;
	static int yonderCount;
	static int elmCount;
	static int amberBirchCount;
	static int apexCount;
	static int tundraCount;
	static int harborCount;
	static int jungleCount;
	static int irisCount;
}
