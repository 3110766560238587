/**
 * Holds call counters that StateFlag.resetState zeroes, and one of the four names of the shared
 * colour palette that it sets.
 */
final class CircuitQuay {

	/**
	 * Seven counters at 0 when the class loads. hazelPalette is null until the reset assigns it,
	 * and because the four names share one array, a write through any of them shows through all of
	 * them.
	 */
	static int irisCount;
	static int amberCount;
	static int cedarCount;
	static int duneCount;
	static int limeCount;
	static int birchCount;
	static int kelpCount;

	/**
	 * The 256-entry palette that StateFlag.resetState shares with RenderBase.maplePalette,
	 * BgGeometry.fernPalette and MapRegionLoader2.reedPalette.
	 */
	static short[] hazelPalette;
}
