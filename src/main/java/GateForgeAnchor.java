/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateForgeAnchor {

	/**
	 * Static counters, zero from class initialisation; no code in this class changes them.
	 */
	static int irisCount;
	static int hazelCount;
	static int fernCount;
	static int elmCount;
	static int groveCount;
}
