/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalModule {

	/**
	 * Six counters, independent of one another, each starting at 0 when loaded.
	 */
	static int glacierCount;
	static int fjordCount;
	static int harborCount;
	static int tundraCount;
	static int jungleCount;
	static int waveCount;
}
