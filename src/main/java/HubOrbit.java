/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubOrbit {

	/**
	 * One static int, zero when the class loads, shared by all callers.
	 */
	static int fernCount;
}
