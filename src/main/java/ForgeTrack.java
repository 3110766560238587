/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeTrack {

	/**
	 * Starts at 0 when the class is first initialised.
	 */
	static int elmCount;
}
