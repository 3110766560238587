/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkAnchorAnchor {

	/**
	 * Static counts shared by all callers, each starting at 0 on class load.
	 */
	static int cedarCount;
	static int irisCount;
	static int duneCount;
	static int fernCount;
	static int hazelCount;
	static int groveCount;
}
