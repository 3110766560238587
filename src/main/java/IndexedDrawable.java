/**
 * A sprite of the software renderer that keeps an indexed image (SoftwareRenderer.createDrawable):
 * one palette index a pixel; a palette colour of 0 is clear and every other is drawn whole. The
 * draw loops are OpaqueDrawable's. Its image has no room for screen colours or alpha, so it can't
 * be drawn into (copyFromScreen, applyColorMode).
 */
final class IndexedDrawable extends OpaqueDrawable {

	private final byte[] indices;
	private final int[] palette;

	/** A sprite of the given indices and palette, which it keeps. */
	IndexedDrawable(SoftwareRenderer renderer, byte[] indices, int[] palette, int width, int height) {
		// Passes null as the parent's pixel array; texel reads the indices and palette instead.
		super(renderer, null, width, height);
		this.indices = indices;
		this.palette = palette;
	}

	final int texel(int index) {
		// The mask reads the byte as 0..255, so byte 0xff picks palette entry 255, not a negative
		// index.
		int colour = palette[indices[index] & 0xff];
		// A colour of 0 stays 0 and so is clear; any other gets full alpha, e.g. 0x00ff00 becomes
		// 0xff00ff00.
		return colour == 0 ? 0 : colour | 0xff000000;
	}

	final void applyColorMode(int x, int y, int mode) {
		// Both write operations throw instead of drawing, since the image keeps only indices.
		throw new IllegalStateException("indexed sprite");
	}

	final void copyFromScreen(int x, int y, int areaWidth, int areaHeight, int screenX, int screenY) {
		throw new IllegalStateException("indexed sprite");
	}
}
