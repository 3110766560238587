/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackJoint {

	/**
	 * Eight counters, all 0 at start; a new field needs its own reset line.
	 */
	static int fernCount;
	static int elmCount;
	static int cedarCount;
	static int limeCount;
	static int hazelCount;
	static int jadeCount;
	static int birchCount;
	static int kelpCount;
}
