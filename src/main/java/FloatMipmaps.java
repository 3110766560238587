/*
 * Uploads a float texture level by level through glTexImage2Df, building each smaller level on the
 * CPU. Level 0 is the given pixels, and each following level averages 2x2 blocks of the level
 * above until both sides reach 1. Pixels are interleaved, with components values per pixel. A side
 * that is positive but not a power of two fails before anything is uploaded.
 */
import jaggl.OpenGL;

/**
 * Uploads a float texture with its whole mipmap chain, each level a 2x2 box filter of the one above.
 */
final class FloatMipmaps {

	/**
	 * Uploads pixels (width by height, SceneObject4.mapFormat(pixelFormat) floats a pixel) as
	 * level 0 of target, then each halved level down to 1 by 1. Both sides must be powers of two.
	 * The guard argument is unused.
	 */
	static void build(float[] pixels, int height, int pixelFormat, int guard, int target, int internalFormat, int width) {
		// Only positive sides are tested, so a side of zero or less passes the check.
		if (width > 0 && !IntMath.isPowerOfTwo(0, width) || height > 0 && !IntMath.isPowerOfTwo(0, height)) {
			throw new IllegalArgumentException("");
		}
		int components = SceneObject4.mapFormat(pixelFormat, (byte) 107);
		float[] level = pixels;
		for (int index = 0;; index++) {
			// 5126 is GL_FLOAT, the component type of level. The loop stops straight after
			// uploading the 1 by 1 level.
			OpenGL.glTexImage2Df(target, index, internalFormat, width, height, 0, pixelFormat, 5126, level, 0);
			if (width <= 1 && height <= 1) {
				return;
			}
			// Each side halves but never goes below 1: an 8x2 texture goes 8x2, 4x1, 2x1, 1x1,
			// giving four levels.
			int nextWidth = width > 1 ? width >> 1 : 1;
			int nextHeight = height > 1 ? height >> 1 : 1;
			float[] next = new float[nextWidth * nextHeight * components];
			int out = 0;
			for (int y = 0; y < nextHeight; y++) {
				int row0 = (y << 1) * width;
				// The row is clamped when the height is 1, where there is no second row, so the
				// same row is averaged twice.
				int row1 = Math.min((y << 1) + 1, height - 1) * width;
				for (int x = 0; x < nextWidth; x++) {
					int col0 = x << 1;
					// The same clamp for columns: a width of 1 averages one column twice.
					int col1 = Math.min(col0 + 1, width - 1);
					for (int c = 0; c < components; c++) {
						// The sum of four samples of one component, divided by 4; for example 1,
						// 3, 5 and 7 give 4.
						next[out++] = (level[(row0 + col0) * components + c] + level[(row0 + col1) * components + c]
								+ level[(row1 + col0) * components + c] + level[(row1 + col1) * components + c]) / 4.0F;
					}
				}
			}
			level = next;
			width = nextWidth;
			height = nextHeight;
		}
	}

	private FloatMipmaps() {
	}
}
