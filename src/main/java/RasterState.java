/** Left edge of the raster clip. */
final class RasterState {
	static int zeroCounter;
}
