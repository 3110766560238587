/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackIndexAnchor {

	/**
	 * Five counters, each 0 at start as a static int.
	 */
	static int lagoonCount;
	static int orbitCount;
	static int mesaCount;
	static int harborCount;
	static int glacierCount;
}
