/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointForgeAnchor {

	/**
	 * Seven counters, each a plain static int that starts at 0 on class initialization.
	 */
	static int jadeCount;
	static int duneCount;
	static int elmCount;
	static int fernCount;
	static int amberCount;
	static int birchCount;
	static int hazelCount;
}
