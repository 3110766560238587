/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconJointAnchor {

	/**
	 * All twenty start at 0, Java's default for a static int; reedCount2 is its own field, apart
	 * from any other reedCount.
	 */
	static int orbitCount;
	static int emberCount;
	static int yewCount;
	static int ridgeCount;
	static int islandCount;
	static int deltaCount;
	static int sageCount;
	static int kelpCount;
	static int canyonCount;
	static int mesaCount;
	static int fernBirchCount;
	static int novaCount;
	static int basinCount;
	static int jungleCount;
	static int harborCount;
	static int umberCount;
	static int vineCount;
	static int prairieCount;
	static int reedCount2;
	static int summitCount;
}
