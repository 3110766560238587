/**
 * Draws anti-aliased glyphs into the raster's int pixel buffer by mixing a colour into each pixel
 * in proportion to a per-character coverage byte. The constructor builds one coverage array per
 * character from the atlas entries, turning entries without alpha data into all-or-nothing
 * coverage. drawGlyph and drawMasked clip the glyph rectangle against the raster's clip bounds,
 * producing start indices into the coverage bytes and the pixel buffer plus how much each must
 * skip per row. They then pass these to blendRows, or, with a mask, to blendMaskedRows, which also
 * limits each row to that mask line's horizontal run.
 */
final class AlphaSprite extends BaseRenderer {
	private SoftwareRenderer raster;
	private int[] heights;
	private int[] offsetX;
	private int[] offsetY;
	private int[] widths;
	private byte[][] alphaData;

	final void drawMasked(char character, int x, int y, int colour, boolean flag, RenderState mask,
			int maskX, int maskY) {
		// Without a mask the glyph goes through drawGlyph, which does not read the boolean.
		if (mask == null) {
			drawGlyph(character, x, y, colour, flag);
			return;
		}
		int glyphX = x + offsetX[character];
		int glyphY = y + offsetY[character];
		int w = widths[character];
		int h = heights[character];
		int srcStride = raster.bufferWidth;
		// srcIdx indexes the pixel buffer at the glyph's corner and rowPad moves it from the end
		// of one drawn row to the start of the next; destY indexes the coverage bytes, stored row
		// by row at full glyph width, and destX counts coverage bytes skipped per row.
		int srcIdx = glyphX + glyphY * srcStride;
		int rowPad = srcStride - w;
		int destX = 0;
		int destY = 0;
		// Top clip drops gap rows: coverage advances gap whole glyph rows (gap * w, taken before w
		// can shrink) and the pixel index gap buffer rows.
		if (glyphY < raster.clipTop) {
			int gap = raster.clipTop - glyphY;
			h -= gap;
			glyphY = raster.clipTop;
			destY += gap * w;
			srcIdx += gap * srcStride;
		}
		if (glyphY + h > raster.clipBottom)
			h -= glyphY + h - raster.clipBottom;
		// For a glyph 10 wide starting 3 left of clipLeft: w becomes 7, both indices start 3
		// further in, and 3 is added to both per-row skips, so each row reads 7 of its 10 bytes
		// and rowPad becomes stride minus 7.
		if (glyphX < raster.clipLeft) {
			int gap = raster.clipLeft - glyphX;
			w -= gap;
			glyphX = raster.clipLeft;
			destY += gap;
			srcIdx += gap;
			destX += gap;
			rowPad += gap;
		}
		// Columns cut on the right sit at the row ends, so only the per-row skips grow and the
		// start indices stay.
		if (glyphX + w > raster.clipRight) {
			int gap = glyphX + w - raster.clipRight;
			w -= gap;
			destX += gap;
			rowPad += gap;
		}
		if (w <= 0 || h <= 0)
			return;
		// The unclipped glyph width is passed separately because the mask path steps coverage by
		// whole glyph rows when it skips rows.
		blendMaskedRows(alphaData[character], raster.pixelBuffer, colour, destY, srcIdx, w, h, rowPad, destX,
				glyphX, glyphY, widths[character], mask, maskX, maskY);
	}

	/**
	 * Clips exactly as drawMasked does, then blends every covered pixel of the clipped rectangle.
	 */
	final void drawGlyph(char character, int x, int y, int colour, boolean ignored) {
		int glyphX = x + offsetX[character];
		int glyphY = y + offsetY[character];
		int w = widths[character];
		int h = heights[character];
		int srcStride = raster.bufferWidth;
		int srcIdx = glyphX + glyphY * srcStride;
		int rowPad = srcStride - w;
		int destX = 0;
		int destY = 0;
		if (glyphY < raster.clipTop) {
			int gap = raster.clipTop - glyphY;
			h -= gap;
			glyphY = raster.clipTop;
			destY += gap * w;
			srcIdx += gap * srcStride;
		}
		if (glyphY + h > raster.clipBottom)
			h -= glyphY + h - raster.clipBottom;
		if (glyphX < raster.clipLeft) {
			int gap = raster.clipLeft - glyphX;
			w -= gap;
			glyphX = raster.clipLeft;
			destY += gap;
			srcIdx += gap;
			destX += gap;
			rowPad += gap;
		}
		if (glyphX + w > raster.clipRight) {
			int gap = glyphX + w - raster.clipRight;
			w -= gap;
			destX += gap;
			rowPad += gap;
		}
		if (w <= 0 || h <= 0)
			return;
		blendRows(alphaData[character], raster.pixelBuffer, colour, destY, srcIdx, w, h, rowPad, destX);
	}

	// Only the part of each row covered by the mask's run for that line is drawn.
	private final void blendMaskedRows(byte[] alpha, int[] dest, int colour, int destOff, int srcIdx, int w,
			int h, int rowPad, int destX, int glyphX, int glyphY, int srcW, RenderState mask, int maskX,
			int maskY) {
		ByteConstants maskTable = (ByteConstants) mask;
		int[] maskStarts = maskTable.rowOffsets;
		int[] maskWidths = maskTable.rowWidths;
		int row = glyphY;
		// Rows above the mask's first line are skipped by moving both indices down the same number
		// of rows, coverage by whole glyph rows (srcW).
		if (maskY > row) {
			row = maskY;
			srcIdx += (maskY - glyphY) * raster.bufferWidth;
			destOff += (maskY - glyphY) * srcW;
		}
		// Drawing stops at whichever ends first, the mask's last line or the clipped glyph's
		// bottom.
		int maxRow = maskY + maskStarts.length < glyphY + h
				? maskY + maskStarts.length
				: glyphY + h;
		for (int mRow = row; mRow < maxRow; mRow++) {
			int runX = maskStarts[mRow - maskY] + maskX;
			int runLen = maskWidths[mRow - maskY];
			int effW = w;
			// A run starting left of the glyph loses the columns before glyphX; a run ending
			// before glyphX, or starting at or past the glyph's right edge, skips the row by
			// advancing both indices one full row.
			if (glyphX > runX) {
				int skip = glyphX - runX;
				if (skip >= runLen) {
					destOff += w + destX;
					srcIdx += w + rowPad;
					continue;
				}
				runLen -= skip;
			} else {
				int skip = runX - glyphX;
				if (skip >= w) {
					destOff += w + destX;
					srcIdx += w + rowPad;
					continue;
				}
				destOff += skip;
				effW -= skip;
				srcIdx += skip;
			}
			// The run is cut to the columns left in the row and tail holds those after it, so each
			// row still consumes w coverage bytes: glyphX 10, w 8, run at 13 of length 3 gives
			// skip 3 + run 3 + tail 2 = 8.
			int tail = 0;
			if (effW < runLen) {
				runLen = effW;
			} else {
				tail = effW - runLen;
			}
			for (int col = -runLen; col < 0; col++) {
				int alphaVal = alpha[destOff++] & 255;
				// Zero coverage leaves the pixel as it is but still steps the pixel index.
				if (alphaVal != 0) {
					// red/blue and green channels are scaled separately
					int srcPart = ((colour & 0xff00ff) * alphaVal & ~0xff00ff)
							+ ((colour & 0xff00) * alphaVal & 0xff0000) >> 8;
					// The weights a and 256 - a sum to 256, so the shift by 8 yields a weighted
					// mix; coverage 255 keeps 1/256 of the old pixel.
					int invAlpha = 256 - alphaVal;
					int dstPart = dest[srcIdx];
					int mixed = ((dstPart & 0xff00ff) * invAlpha & ~0xff00ff)
							+ ((dstPart & 0xff00) * invAlpha & 0xff0000) >> 8;
					dest[srcIdx++] = mixed + srcPart;
				} else {
					srcIdx++;
				}
			}
			destOff += tail + destX;
			srcIdx += tail + rowPad;
		}
	}

	private final void blendRows(byte[] alpha, int[] dest, int colour, int destOff, int srcIdx, int w, int h,
			int rowPad, int destX) {
		// Both loops count up from a negative bound to zero, giving h rows of w pixels; after each
		// row rowPad and destX step past columns that are not drawn.
		for (int row = -h; row < 0; row++) {
			for (int col = -w; col < 0; col++) {
				int alphaVal = alpha[destOff++] & 255;
				if (alphaVal != 0) {
					// red/blue and green channels are scaled separately
					int srcPart = ((colour & 0xff00ff) * alphaVal & ~0xff00ff)
							+ ((colour & 0xff00) * alphaVal & 0xff0000) >> 8;
					int invAlpha = 256 - alphaVal;
					int dstPart = dest[srcIdx];
					int mixed = ((dstPart & 0xff00ff) * invAlpha & ~0xff00ff)
							+ ((dstPart & 0xff00) * invAlpha & 0xff0000) >> 8;
					dest[srcIdx++] = mixed + srcPart;
				} else {
					srcIdx++;
				}
			}
			srcIdx += rowPad;
			destOff += destX;
		}
	}

	AlphaSprite(SoftwareRenderer raster, GlyphFont font, CacheEntry[] atlasEntries, int[] charWidths,
			int[] charHeights) {
		// widths and heights are stored as passed, while coverage and offsets come from the atlas
		// entry at the same index, so every array is indexed by character code.
		super(raster, font);
		this.raster = raster;
		this.raster = raster;
		this.widths = charWidths;
		this.heights = charHeights;
		this.alphaData = new byte[atlasEntries.length][];
		this.offsetY = new int[atlasEntries.length];
		offsetX = new int[atlasEntries.length];
		for (int i = 0; i < atlasEntries.length; i++) {
			CacheEntry source = atlasEntries[i];
			if (source.alpha == null) {
				// without alpha data every set mask pixel becomes fully opaque
				byte[] mask = source.pixels;
				byte[] replacement = alphaData[i] = new byte[mask.length];
				for (int j = 0; j < mask.length; j++)
					replacement[j] = (byte) (mask[j] == 0 ? 0 : -1);
			} else
				alphaData[i] = source.alpha;
			offsetY[i] = source.offsetY;
			offsetX[i] = source.offsetX;
		}
	}
}
