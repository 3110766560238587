/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeQuay {

	/**
	 * Starts at 0; the three counters below start the same way.
	 */
	static int birchCount;
	static int hazelCount;
	static int duneCount;
	static int elmCount;
}
