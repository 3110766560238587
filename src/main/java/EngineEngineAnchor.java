/**
 * Holds call counters and a state value that StateFlag.resetState zeroes.
 */
final class EngineEngineAnchor {

	/**
	 * Java starts the five counters at 0, as it does the state value below; nothing in this class
	 * changes them.
	 */
	static int birchCount;
	static int novaCount;
	static int jadeCount;
	static int amberCount;
	static int hazelCount;

	/** A state value; StateFlag.resetState sets it back to 0. */
	static int limeValue;
}
