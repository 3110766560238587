/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortHubAnchor {

	/**
	 * Every counter here is a static int that starts at 0 and goes back to 0 on resetState; the
	 * names are independent of those in PortHub.
	 */
	static int mapleAltCount;
	static int deltaCount;
	static int apexCount;
	static int kelpCount;
	static int vineCount;
	static int xenonCount;
	static int sageCount;
	static int reedCount;
	static int canyonCount;
	static int teakCount;
	static int oakCount;
}
