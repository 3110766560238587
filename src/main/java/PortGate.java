/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortGate {

	/**
	 * Static ints start at 0, and resetState sets them to 0 again.
	 */
	static int islandCount;
	static int knollCount;
	static int lagoonCount;
	static int mesaCount;
}
