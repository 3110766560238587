/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalEngineAnchor {

	/**
	 * Five independent counters that read 0 before anything assigns them.
	 */
	static int duneCount;
	static int fernCount;
	static int cedarCount;
	static int elmCount;
	static int groveCount;
}
