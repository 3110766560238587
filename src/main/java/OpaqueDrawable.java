/**
 * A sprite of the software renderer (SoftwareRenderer.createSprite, createDrawable, copyRegion,
 * createImage): width by height RGB pixels, row by row, where a pixel of 0 is clear and every other
 * pixel is drawn whole. It holds the draw loops of the software sprites; AlphaDrawable (pixels
 * blended by their alpha) and IndexedDrawable (palette indices) only read their texels another way.
 * <p>
 * The colour and blend modes are Drawable's. The rotated and masked parallelogram draws of
 * SpanRasterizer come here through plotPixel and drawAffine, with the texture steps it set up. The
 * filter bit of the scaled draws is not used: the software sprites sample the nearest pixel.
 */
class OpaqueDrawable extends SpanRasterizer {

	/** The image, row by row (null for IndexedDrawable). */
	int[] pixels;

	/** An empty (clear) sprite to draw into (a render target's image). */
	OpaqueDrawable(SoftwareRenderer renderer, int width, int height) {
		// The new array is all zeros, and 0 is the clear pixel, so the sprite starts fully
		// transparent.
		this(renderer, new int[width * height], width, height);
	}

	/** A sprite of the given pixels, which it keeps. */
	OpaqueDrawable(SoftwareRenderer renderer, int[] pixels, int width, int height) {
		// SpanRasterizer takes the size; pixels must hold at least width * height entries, since
		// the draws index it up to that.
		super(renderer, width, height);
		this.pixels = pixels;
	}

	/**
	 * A sprite of the width by height pixels read from offset with a row stride of scanWidth; the
	 * array is kept only when copy is false and it holds exactly the image.
	 */
	OpaqueDrawable(SoftwareRenderer renderer, int[] pixels, int offset, int scanWidth, int width, int height,
			boolean copy) {
		// The caller's array is shared only when no reshaping is needed. Example: a 10 by 4 sprite
		// at offset 0 with scanWidth 10 shares the array, while scanWidth 16 copies 4 rows of 10.
		this(renderer, !copy && offset == 0 && scanWidth == width ? pixels
				: copyRows(pixels, offset, scanWidth, width, height), width, height);
	}

	/**
	 * Packs height rows of width pixels, each starting scanWidth further on in the source, into a
	 * tight width * height array.
	 */
	private static int[] copyRows(int[] pixels, int offset, int scanWidth, int width, int height) {
		int[] rows = new int[width * height];
		for (int row = 0; row < height; row++) {
			// Row r is read from offset + r * scanWidth. Example: offset 5 and scanWidth 16 make
			// row 2 start at 37, and it lands at 2 * width.
			System.arraycopy(pixels, offset + row * scanWidth, rows, row * width, width);
		}
		return rows;
	}

	/** The pixel at index of the image as ARGB; an alpha of 0 is not drawn. */
	int texel(int index) {
		// Any nonzero pixel gets full alpha, so stored alpha bits are ignored here: 0x00123456
		// draws as 0xff123456.
		int pixel = pixels[index];
		return pixel == 0 ? 0 : pixel | 0xff000000;
	}

	/**
	 * Draws the image at its natural size with its padding offsetting the top left, with no depth
	 * test and no mask.
	 */
	final void drawTinted(int x, int y, int colourMode, int colour, int blendMode) {
		// setPadding keeps the top border in padBottom.
		drawArea(x + padLeft, y + padBottom, width, height, colourMode, colour, blendMode, false, 0, null, 0, 0);
	}

	/**
	 * The scaled draw without a depth test; the filter argument goes no further.
	 */
	final void drawScaled(int x, int y, int areaWidth, int areaHeight, int colourMode, int colour, int blendMode,
			int filter) {
		drawScaled(x, y, areaWidth, areaHeight, colourMode, colour, blendMode, false, 0);
	}

	/**
	 * drawScaled kept to the pixels whose depth lies beyond depth (the depth buffer is tested, not
	 * written): the particles and billboards of the scene.
	 */
	final void drawScaled(int x, int y, int depth, int areaWidth, int areaHeight, int colourMode, int colour,
			int blendMode, int filter) {
		drawScaled(x, y, areaWidth, areaHeight, colourMode, colour, blendMode, true, depth);
	}

	/**
	 * Scales the whole padded box to areaWidth by areaHeight, so the padding and the image shrink
	 * or grow by the same ratio. Example: padLeft 2, width 8 and padded width 12 drawn 24 wide
	 * start 4 to the right and span 16.
	 */
	private final void drawScaled(int x, int y, int areaWidth, int areaHeight, int colourMode, int colour,
			int blendMode, boolean depthTest, int depth) {
		int paddedWidth = getPaddedWidth();
		int paddedHeight = getPaddedHeight();
		// Integer division truncates, so the scaled offset and size can each come out a pixel
		// short.
		drawArea(x + padLeft * areaWidth / paddedWidth, y + padBottom * areaHeight / paddedHeight,
				width * areaWidth / paddedWidth, height * areaHeight / paddedHeight, colourMode, colour, blendMode,
				depthTest, depth, null, 0, 0);
	}

	final void drawMaskedSprite(int x, int y, RenderState mask, int maskX, int maskY) {
		// Fixed modes: colour mode 1 leaves texels untinted, and blend mode 1 blends them by their
		// own alpha.
		drawArea(x + padLeft, y + padBottom, width, height, 1, 0, 1, false, 0, (ByteConstants) mask, maskX, maskY);
	}

	/**
	 * Draws the image stretched to areaWidth by areaHeight with its top left at (left, top), inside
	 * the renderer's clip and, with a mask, inside the mask's row runs (its top left at maskX,
	 * maskY).
	 */
	private final void drawArea(int left, int top, int areaWidth, int areaHeight, int colourMode, int colour,
			int blendMode, boolean depthTest, int depth, ByteConstants mask, int maskX, int maskY) {
		// An empty or negative area draws nothing; this also keeps the divisions by areaWidth and
		// areaHeight below from dividing by zero.
		if (areaWidth <= 0 || areaHeight <= 0) {
			return;
		}
		// Clips to the renderer's clip rectangle with exclusive ends, so an area fully outside
		// gives startX >= endX and the loops do not run.
		int startX = Math.max(left, context.clipLeft);
		int endX = Math.min(left + areaWidth, context.clipRight);
		int startY = Math.max(top, context.clipTop);
		int endY = Math.min(top + areaHeight, context.clipBottom);
		int[] dest = context.pixelBuffer;
		for (int y = startY; y < endY; y++) {
			int runStart = startX;
			int runEnd = endX;
			if (mask != null) {
				// Mask rows are counted from maskY; screen rows outside the mask's rows draw
				// nothing.
				int maskRow = y - maskY;
				if (maskRow < 0 || maskRow >= mask.rowOffsets.length) {
					continue;
				}
				// Each mask row is one run starting rowOffsets pixels right of maskX and rowWidths
				// long; the drawn run is its overlap with the clip.
				runStart = Math.max(runStart, maskX + mask.rowOffsets[maskRow]);
				runEnd = Math.min(runEnd, maskX + mask.rowOffsets[maskRow] + mask.rowWidths[maskRow]);
			}
			// Nearest source row: the screen row's offset into the area is scaled by height /
			// areaHeight and multiplied by width to give the row start. Example: height 8 drawn 16
			// high reads source row 2 for screen row 5 below top.
			int rowStart = (y - top) * height / areaHeight * width;
			// Index in the screen buffer of the run's first pixel; it advances with x.
			int index = y * context.bufferWidth + runStart;
			for (int x = runStart; x < runEnd; x++, index++) {
				// The nearest source column is found the same way; for x inside the area it falls
				// in 0 to width - 1.
				int texel = texel(rowStart + (x - left) * width / areaWidth);
				// Zero-alpha texels are skipped. With depthTest set, a pixel draws only when depth
				// is strictly less than the stored depth, which is read here but never written.
				if (texel >>> 24 != 0 && (!depthTest || depth < context.depthBuffer[index])) {
					blend(dest, index, shade(texel, colourMode, colour), blendMode);
				}
			}
		}
	}

	/** The parallelogram of drawScaledQuad, in the colour drawScaledQuad set (fillColor). */
	final void plotPixel(int colourMode, int blendMode) {
		// With no mask tables, fillQuad tests only the texture bounds.
		fillQuad(colourMode, fillColor, blendMode, null, null, 0, 0);
	}

	/**
	 * The parallelogram of drawMaskedQuad, blended by alpha, kept to the mask's row runs:
	 * maskColumn is the mask column of the area's first column, maskRowEnd the mask row just below
	 * its last row.
	 */
	final void drawAffine(int[] rowOffsets, int[] rowWidths, int maskColumn, int maskRowEnd) {
		// Colour mode 1 leaves texels untinted, and blend mode 1 blends them by alpha.
		fillQuad(1, 0, 1, rowOffsets, rowWidths, maskColumn, maskRowEnd);
	}

	/**
	 * Walks the area SpanRasterizer's set-up left (stepZ, clipLeft and clipBottom as negative
	 * counts) and draws the image pixel each screen pixel's texture point (4096ths of a pixel)
	 * falls on.
	 */
	private final void fillQuad(int colourMode, int colour, int blendMode, int[] rowOffsets, int[] rowWidths,
			int maskColumn, int maskRowEnd) {
		int[] dest = context.pixelBuffer;
		// Screen index of the first pixel of the current row.
		int rowIndex = stepZ;
		// The texture point of each row's first pixel starts as the sum of the SpanRasterizer
		// fields named here.
		int rowU = colorAlpha + widthCalls;
		int rowV = texBase + texStepX;
		// Bounds in the same 4096ths: a 16-wide image gives limitU 65536, so u >> 12 stays within
		// 0 to 15.
		int limitU = width << 12;
		int limitV = height << 12;
		// clipBottom holds minus the row count, so the loop runs that many rows up to 0; for
		// example, -3 runs rows -3, -2 and -1.
		for (int y = clipBottom; y < 0; y++) {
			// Counts back from the mask row just below the area: with maskRowEnd 10 and clipBottom
			// -3, the rows are 7, 8 and 9.
			int maskRow = maskRowEnd + y;
			// Without mask tables every row draws; with them, rows off the mask are skipped but
			// are still stepped below.
			if (rowOffsets == null || maskRow >= 0 && maskRow < rowOffsets.length) {
				int u = rowU;
				int v = rowV;
				int index = rowIndex;
				for (int x = clipLeft; x < 0; x++) {
					// Texture points outside the image are skipped rather than wrapped, which
					// gives the parallelogram its edges.
					if (u >= 0 && v >= 0 && u < limitU && v < limitV) {
						// The mask column of this pixel is maskColumn plus the pixels walked so
						// far (x - clipLeft), less the row's run start.
						int column = rowOffsets == null ? 0 : maskColumn + x - clipLeft - rowOffsets[maskRow];
						if (rowOffsets == null || column >= 0 && column < rowWidths[maskRow]) {
							// Shifting by 12 drops the fraction, so the pixel the point falls in
							// is taken with no filtering.
							int texel = texel((v >> 12) * width + (u >> 12));
							if (texel >>> 24 != 0) {
								blend(dest, index, shade(texel, colourMode, colour), blendMode);
							}
						}
					}
					// Per-pixel steps: scaleH is added to u and texStepY to v.
					u += scaleH;
					v += texStepY;
					index++;
				}
			}
			// Per-row steps: stepY is added to the screen index, stepX to u and clipRight to v,
			// whether or not the row drew.
			rowIndex += stepY;
			rowU += stepX;
			rowV += clipRight;
		}
	}

	/**
	 * Sets each pixel's alpha from the screen pixel under it when the image is placed at (x, y):
	 * from its red (mode 0), green (1) or blue (2) channel, or 255 where it is not 0 and 0 where
	 * it is (3). Other modes leave the image as it is. The colour of the pixels stays.
	 */
	void applyColorMode(int x, int y, int mode) {
		// Any other mode returns before touching the image.
		if (mode < 0 || mode > 3) {
			return;
		}
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				// Nothing here clips, so x, y and the image size must keep every read inside the
				// screen buffer.
				int screen = context.pixelBuffer[(y + row) * context.bufferWidth + x + column];
				int alpha;
				if (mode == 0) {
					alpha = screen >> 16 & 0xff;
				} else if (mode == 1) {
					alpha = screen >> 8 & 0xff;
				} else if (mode == 2) {
					alpha = screen & 0xff;
				} else {
					// Mode 3 compares the whole screen pixel, alpha bits included, with 0.
					alpha = screen != 0 ? 255 : 0;
				}
				int index = row * width + column;
				// Only the top byte is replaced; red, green and blue keep their bits.
				pixels[index] = alpha << 24 | pixels[index] & 0xffffff;
			}
		}
	}

	/** Copies the width by height screen area at (screenX, screenY) into the image at (x, y), opaque. */
	void copyFromScreen(int x, int y, int areaWidth, int areaHeight, int screenX, int screenY) {
		for (int row = 0; row < areaHeight; row++) {
			for (int column = 0; column < areaWidth; column++) {
				// Even black becomes 0xff000000, which is nonzero, so copied black pixels are
				// drawn rather than treated as clear; as above, nothing clips.
				pixels[(y + row) * width + x + column] = context.pixelBuffer[(screenY + row) * context.bufferWidth
						+ screenX + column] | 0xff000000;
			}
		}
	}

	/**
	 * The texel after the colour mode: 0 multiplies it by colour (alpha included), 2 fades its
	 * colour toward colour, keeping (alpha + 1) / 256 of the texel, any other leaves it.
	 */
	private static int shade(int texel, int colourMode, int colour) {
		if (colourMode == 0) {
			// Each channel is scaled by (c + 1) / 256, so a colour channel of 255 keeps the texel
			// channel whole. Example: 200 with a colour channel of 127 gives 200 * 128 >> 8 = 100.
			int alpha = (texel >>> 24) * ((colour >>> 24) + 1) >> 8;
			int red = (texel >> 16 & 0xff) * ((colour >> 16 & 0xff) + 1) >> 8;
			int green = (texel >> 8 & 0xff) * ((colour >> 8 & 0xff) + 1) >> 8;
			int blue = (texel & 0xff) * ((colour & 0xff) + 1) >> 8;
			return alpha << 24 | red << 16 | green << 8 | blue;
		}
		if (colourMode == 2) {
			// The weight runs 1 to 256 from the colour's alpha: at alpha 255 the texel is kept
			// whole, and at 0 almost all of it is replaced.
			int weight = (colour >>> 24) + 1;
			// Red and blue are mixed in one int: each weighted sum is at most 255 * 256, which
			// fits in 16 bits, so the two lanes don't spill into each other before >>> 8 and the
			// mask.
			int redBlue = (texel & 0xff00ff) * weight + (colour & 0xff00ff) * (256 - weight) >>> 8 & 0xff00ff;
			int green = (texel & 0xff00) * weight + (colour & 0xff00) * (256 - weight) >>> 8 & 0xff00;
			// The texel's alpha is kept; only its colour fades.
			return texel & 0xff000000 | redBlue | green;
		}
		return texel;
	}

	/**
	 * Puts colour on dest[index]: blend mode 0 writes it, 1 blends it by its alpha (as
	 * SoftwareRenderer's lines, the written alpha is the colour's), 2 adds it, weighted by its
	 * alpha, each channel clamped at 255.
	 */
	private static void blend(int[] dest, int index, int colour, int blendMode) {
		int alpha = colour >>> 24;
		// Full alpha in mode 1 is written directly, skipping the blend arithmetic.
		if (blendMode == 0 || blendMode == 1 && alpha == 255) {
			dest[index] = colour;
		} else if (blendMode == 1) {
			int existing = dest[index];
			int inverse = 256 - alpha;
			// alpha + inverse is 256, so the shift by 8 gives the weighted mean; for example,
			// alpha 128 averages the two pixels. Red and blue share one product and green has
			// another.
			dest[index] = ((colour & 0xff00ff) * alpha + (existing & 0xff00ff) * inverse & 0xff00ff00
					| (colour & 0xff00) * alpha + (existing & 0xff00) * inverse & 0xff0000) >>> 8 | alpha << 24;
		} else if (blendMode == 2) {
			int existing = dest[index];
			// alpha + 1 lets alpha 255 add the whole channel. Example: an existing 200 plus a
			// source 100 at full alpha clamps to 255.
			int weight = alpha + 1;
			int red = Math.min(255, (existing >> 16 & 0xff) + ((colour >> 16 & 0xff) * weight >> 8));
			int green = Math.min(255, (existing >> 8 & 0xff) + ((colour >> 8 & 0xff) * weight >> 8));
			int blue = Math.min(255, (existing & 0xff) + ((colour & 0xff) * weight >> 8));
			// The existing pixel's alpha stays.
			dest[index] = existing & 0xff000000 | red << 16 | green << 8 | blue;
		} else {
			// Blend modes outside 0 to 2 throw instead of drawing nothing.
			throw new IllegalArgumentException();
		}
	}
}
