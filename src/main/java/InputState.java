/**
 * Update-server connection retries and the cycle of the last user action, beside call counters
 * that StateFlag.resetState zeroes.
 */
final class InputState {

	/** Connection attempts to the update server since the last request: SocketLoader gives up after two. */
	static int connectAttempts;
	/** TickCounters.cycle when the player last acted (Mobile sets it). */
	static int lastActionCycle;

	/**
	 * Like groveCount and birchCount below, a static int that starts at 0 and has no logic of its
	 * own here; only code outside this class changes it.
	 */
	static int duneCount;
	static int groveCount;
	static int birchCount;
}
