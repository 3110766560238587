/*
 * Builds a byte texture's mipmap chain on the CPU and uploads every level through jaggl's
 * OpenGL.glTexImage2Dub. build checks the sizes, then loops: it uploads a level, stops at 1 by 1,
 * and otherwise averages 2x2 blocks into the next level. A 64 by 32 texture gives seven levels,
 * the last two 2x1 and 1x1.
 */
import jaggl.OpenGL;

/**
 * Uploads a byte texture with its whole mipmap chain, each level a 2x2 box filter of the one above.
 */
final class ByteMipmaps {

	/**
	 * Uploads pixels (width by height, SceneObject4.mapFormat(pixelFormat) bytes a pixel) as
	 * level 0 of target, then each halved level down to 1 by 1. Both sides must be powers of two.
	 * The guard argument is unused.
	 */
	static void build(int internalFormat, int height, int guard, int pixelFormat, int width, int target, byte[] pixels) {
		// A side of 0 passes this check, because only positive sides are tested.
		if (width > 0 && !IntMath.isPowerOfTwo(0, width) || height > 0 && !IntMath.isPowerOfTwo(0, height)) {
			throw new IllegalArgumentException("");
		}
		int components = SceneObject4.mapFormat(pixelFormat, (byte) 107);
		byte[] level = pixels;
		for (int index = 0;; index++) {
			// 5121 is GL_UNSIGNED_BYTE, matching the byte array.
			OpenGL.glTexImage2Dub(target, index, internalFormat, width, height, 0, pixelFormat, 5121, level, 0);
			if (width <= 1 && height <= 1) {
				return;
			}
			int nextWidth = width > 1 ? width >> 1 : 1;
			int nextHeight = height > 1 ? height >> 1 : 1;
			byte[] next = new byte[nextWidth * nextHeight * components];
			int out = 0;
			for (int y = 0; y < nextHeight; y++) {
				int row0 = (y << 1) * width;
				// Clamping to the last row and column lets a side of 1 average with itself.
				// Example: a 2 by 1 level with pixels a and b gives (a + b + a + b) >> 2, their
				// mean.
				int row1 = Math.min((y << 1) + 1, height - 1) * width;
				for (int x = 0; x < nextWidth; x++) {
					int col0 = x << 1;
					int col1 = Math.min(col0 + 1, width - 1);
					for (int c = 0; c < components; c++) {
						int sum = (level[(row0 + col0) * components + c] & 0xff) + (level[(row0 + col1) * components + c] & 0xff)
								+ (level[(row1 + col0) * components + c] & 0xff) + (level[(row1 + col1) * components + c] & 0xff);
						// Four bytes sum to at most 1020, and >> 2 brings the result back to
						// 0-255, rounded down.
						next[out++] = (byte) (sum >> 2);
					}
				}
			}
			level = next;
			width = nextWidth;
			height = nextHeight;
		}
	}

	private ByteMipmaps() {
	}
}
