/**
 * Removes a coverage mask from a shadow map: the twin of PingWorker.addBytes, which adds one.
 * Both walk the same rectangle, so a mask added and later removed leaves the map as it was.
 */
final class Interaction {
	static int spanCount;

	/**
	 * Subtracts rows of width bytes of src from dst; after each row srcSkip bytes of src and
	 * dstSkip bytes of dst are passed over.
	 */
	static final void drawSpan(byte[] src, int rows, int unused, int srcSkip, int dstSkip, int dstOffset, int srcOffset, byte[] dst, int width) {
		spanCount++;
		for (int row = 0; row < rows; row++) {
			for (int i = 0; i < width; i++) {
				dst[dstOffset++] -= src[srcOffset++];
			}
			srcOffset += srcSkip;
			dstOffset += dstSkip;
		}
	}
}
