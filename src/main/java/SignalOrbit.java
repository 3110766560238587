/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalOrbit {

	/**
	 * A single counter that begins at 0 before any reset.
	 */
	static int amberCount;
}
