/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateGate {

	/**
	 * All four are static, so one copy is shared by every caller.
	 */
	static int duneCount;
	static int birchCount;
	static int hazelCount;
	static int cedarCount;
}
