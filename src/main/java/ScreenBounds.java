/** Edges of the raster clip. */
final class ScreenBounds {
	/** Bottom edge. */
	static int bottom;

	/** Top edge. */
	static int clipTop;
}
