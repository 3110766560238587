/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BgGeometry {

	/**
	 * The counters start at 0; fernPalette is null until an array is assigned to it.
	 */
	static int duneCount;
	static int amberCount;
	static int birchCount;
	static int groveCount;
	static int cedarCount;
	/** Shares the palette array that StateFlag.resetState hands to CircuitQuay.hazelPalette. */
	static short[] fernPalette;
}
