/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkTrack {

	/**
	 * Static counts shared by all callers, each starting at 0 on class load.
	 */
	static int cedarCount;
	static int amberCount;
	static int irisCount;
	static int elmCount;
	static int hazelCount;
	static int groveAltCount;
	static int kelpCount;
}
