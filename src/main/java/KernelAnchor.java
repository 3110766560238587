/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelAnchor {

	/**
	 * Nine separate counters; each starts at 0 and changing one never touches the others.
	 */
	static int groveCount;
	static int limeCount;
	static int fernCount;
	static int hazelCount;
	static int novaCount;
	static int elmCount;
	static int kelpCount;
	static int amberCount;
	static int duneCount;
}
