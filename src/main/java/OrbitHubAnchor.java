/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class OrbitHubAnchor {

	/**
	 * Four static counters, zero when the class loads.
	 */
	static int fernCount;
	static int hazelCount;
	static int duneCount;
	static int cedarAltCount;
}
