/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalAnchorAnchor {

	/**
	 * Ten separate counters with no link between them; as static ints, each starts at 0 before any
	 * reset.
	 */
	static int amberCount;
	static int birchCount;
	static int kelpCount;
	static int duneCount;
	static int elmCount;
	static int novaCount;
	static int hazelCount;
	static int cedarCount;
	static int jadeCount;
	static int groveCount;
}
