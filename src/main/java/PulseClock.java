/**
 * Phase (0 to 100) of the pulsing highlight drawn round highlighted map elements.
 */
final class PulseClock {

	/**
	 * A static int, so it is 0, the low end of its range, until something sets it.
	 */
	static int phase;
}
