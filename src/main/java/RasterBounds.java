/** Right edge of the raster clip. */
final class RasterBounds {
	static int right;
}
