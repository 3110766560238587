/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackBeaconAnchor {

	/**
	 * Both start at 0; resetState is what brings them back there.
	 */
	static int zincCount;
	static int xenonCount;
}
