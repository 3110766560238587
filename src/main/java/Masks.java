/**
 * The width of the viewport ViewportState2 sets up, and one of the world map label fonts
 * TransformFlags.selectProfile picks by map zoom.
 */
final class Masks {
	/**
	 * A short, so a width above 32767 does not fit.
	 */
	static short viewWidth;
	/**
	 * One of the fonts that selectProfile picks from by zoom.
	 */
	static ActiveBuffer level;
	/** One less than the size GlTexture3.pixelBuffer was built for (GroundBatch.initLookupTables). */
	static int indexMask;
}
