/**
 * Draws glyphs from per-character 8-bit masks into the int pixel buffer of a SoftwareRenderer,
 * indexing every array by the char value. The constructor copies each entry's mask and x/y offsets
 * into parallel arrays. drawGlyph offsets the glyph and clips its rectangle to the target's clip
 * bounds. It then hands the visible block to fillOpaque when the colour's alpha byte is 0xFF, or
 * to fillBlended when the alpha is partial. drawMasked does the same clipping, then passes the
 * block with a per-row shape from a RenderState to the masked fills, which draw only pixels inside
 * each row's run. In every fill a zero mask byte leaves the destination pixel as it was.
 */
final class SpriteRenderer extends BaseRenderer {
   private int[] offsetY;
   private int[] heights;
   private int[] offsetX;
   private SoftwareRenderer target;
   private byte[][] pixelData;
   private int[] widths;

   private final void fillOpaqueMasked(byte[] mask, int[] dst, int color, int srcIndex, int dstIndex, int spanWidth, int spanHeight, int dstSkip, int srcSkip, int clipX, int clipY, int srcStride, RenderState state, int originX, int originY) {
      ByteConstants glyph = (ByteConstants)state;
      int[] rowStarts = glyph.rowOffsets;
      int[] rowCounts = glyph.rowWidths;
      int startRow = clipY;
      if (originY > startRow) {
         startRow = originY;
         // Rows above the shape's top are skipped by advancing both indices whole rows. This works
         // because, after clipping, spanWidth + dstSkip equals bufferWidth and spanWidth + srcSkip
         // equals srcStride.
         dstIndex += (originY - clipY) * this.target.bufferWidth;
         srcIndex += (originY - clipY) * srcStride;
      }

      // Stops at whichever ends first, the shape's last row or the clipped glyph's last row. If
      // the shape lies wholly below the block, endRow is not above startRow and nothing is drawn.
      int endRow = originY + rowStarts.length < clipY + spanHeight ? originY + rowStarts.length : clipY + spanHeight;

      for(int row = startRow; row < endRow; ++row) {
         int rowStart = originX + rowStarts[row - originY];
         int spanLen = rowCounts[row - originY];
         int spanWidth2 = spanWidth;
         int gap;
         // The run starts left of the block's first column. Its first gap pixels are already
         // outside, so the run shortens; a run that ends before clipX leaves the row empty and it
         // is skipped whole.
         if (clipX > rowStart) {
            gap = clipX - rowStart;
            if (gap >= spanLen) {
               srcIndex += spanWidth + srcSkip;
               dstIndex += spanWidth + dstSkip;
               continue;
            }

            spanLen -= gap;
         } else {
            // The run starts right of clipX, so the gap before it is stepped over in both buffers.
            // A gap as wide as the span leaves nothing visible on this row.
            gap = rowStart - clipX;
            if (gap >= spanWidth) {
               srcIndex += spanWidth + srcSkip;
               dstIndex += spanWidth + dstSkip;
               continue;
            }

            srcIndex += gap;
            spanWidth2 -= gap;
            dstIndex += gap;
         }

         // gap is reused for the columns after the run. Example: clipX 10, spanWidth 8, and a run
         // at 12 of length 2 give spanWidth2 6 and a leftover of 4, so columns 12 and 13 are drawn
         // and 14 to 17 are skipped. A run at 13 of length 10 is cut to 5 with no leftover.
         gap = 0;
         if (spanWidth2 < spanLen) {
            spanLen = spanWidth2;
         } else {
            gap = spanWidth2 - spanLen;
         }

         for(int k = 0; k < spanLen; ++k) {
            if (mask[srcIndex++] != 0) {
               dst[dstIndex++] = color;
            } else {
               ++dstIndex;
            }
         }

         srcIndex += gap + srcSkip;
         dstIndex += gap + dstSkip;
      }

   }

   /**
    * Same row walk as the opaque variant. Here, too, shape runs are matched against clipX as an
    * absolute column.
    */
   private final void fillBlendedMasked(byte[] mask, int[] dst, int color, int srcIndex, int dstIndex, int spanWidth, int spanHeight, int dstSkip, int srcSkip, int clipX, int clipY, int srcStride, RenderState state, int originX, int originY) {
      ByteConstants glyph = (ByteConstants)state;
      int[] rowStarts = glyph.rowOffsets;
      int[] rowCounts = glyph.rowWidths;
      int relativeX = clipX;
      int startRow = clipY;
      if (originY > startRow) {
         startRow = originY;
         dstIndex += (originY - clipY) * this.target.bufferWidth;
         srcIndex += (originY - clipY) * srcStride;
      }

      int endRow = originY + rowStarts.length < clipY + spanHeight ? originY + rowStarts.length : clipY + spanHeight;
      // The colour is weighted by its alpha byte and the destination by 255 minus that, exactly as
      // in fillBlended.
      int alpha = color >>> 24;
      int inverseAlpha = 255 - alpha;

      for(int row = startRow; row < endRow; ++row) {
         int rowStart = rowStarts[row - originY] + originX;
         int spanLen = rowCounts[row - originY];
         int spanWidth2 = spanWidth;
         if (relativeX > rowStart) {
            int gap = relativeX - rowStart;
            if (gap >= spanLen) {
               srcIndex += spanWidth + srcSkip;
               dstIndex += spanWidth + dstSkip;
               continue;
            }

            spanLen -= gap;
         } else {
            int gap = rowStart - relativeX;
            if (gap >= spanWidth) {
               srcIndex += spanWidth + srcSkip;
               dstIndex += spanWidth + dstSkip;
               continue;
            }

            srcIndex += gap;
            spanWidth2 -= gap;
            dstIndex += gap;
         }

         int remainder = 0;
         if (spanWidth2 < spanLen) {
            spanLen = spanWidth2;
         } else {
            remainder = spanWidth2 - spanLen;
         }

         // Counts up from -spanLen to 0, covering the same pixels as the opaque loop.
         for(int k = -spanLen; k < 0; ++k) {
            if (mask[srcIndex++] != 0) {
               int srcColour = ((color & 0xFF00FF) * alpha & -16711936) + ((color & '\uff00') * alpha & 16711680) >> 8;
               int dstPixel = dst[dstIndex];
               dst[dstIndex++] = srcColour + (((dstPixel & 0xFF00FF) * inverseAlpha & -16711936) + ((dstPixel & '\uff00') * inverseAlpha & 16711680) >> 8);
            } else {
               ++dstIndex;
            }
         }

         srcIndex += remainder + srcSkip;
         dstIndex += remainder + dstSkip;
      }

   }

   private final void fillOpaque(byte[] mask, int[] dst, int color, int srcIndex, int dstIndex, int width, int height, int dstSkip, int srcSkip) {
      // Each row is drawn in blocks of four mask bytes, then the remainder. Width 10 gives two
      // blocks (8 pixels) and a remainder of 2. Both counters run from negative values up to 0.
      int quads = -(width >> 2);
      int rem = -(width & 3);

      for(int row = -height; row < 0; ++row) {
         for(int col = quads; col < 0; ++col) {
            if (mask[srcIndex++] != 0) {
               // The colour is stored whole, alpha byte included.
               dst[dstIndex++] = color;
            } else {
               ++dstIndex;
            }

            if (mask[srcIndex++] != 0) {
               dst[dstIndex++] = color;
            } else {
               ++dstIndex;
            }

            if (mask[srcIndex++] != 0) {
               dst[dstIndex++] = color;
            } else {
               ++dstIndex;
            }

            if (mask[srcIndex++] != 0) {
               dst[dstIndex++] = color;
            } else {
               ++dstIndex;
            }
         }

         for(int col = rem; col < 0; ++col) {
            if (mask[srcIndex++] != 0) {
               dst[dstIndex++] = color;
            } else {
               ++dstIndex;
            }
         }

         // dstSkip moves to the start of the next destination row, and srcSkip moves past the mask
         // columns cut off at the sides.
         dstIndex += dstSkip;
         srcIndex += srcSkip;
      }

   }

   final void drawGlyph(char ch, int x, int y, int colour, boolean flag) {
      int drawX = x + this.offsetX[ch];
      int drawY = y + this.offsetY[ch];
      int glyphW = this.widths[ch];
      int glyphH = this.heights[ch];
      int stride = this.target.bufferWidth;
      int pos = drawX + drawY * stride;
      int nextRow = stride - glyphW;
      int skipRight = 0;
      int srcOffset = 0;
      int cut;
      // clip the glyph rectangle against the target's clip bounds
      if (drawY < this.target.clipTop) {
         // Top clipping comes first because srcOffset advances by cut rows of glyphW. At this
         // point glyphW is still the full mask width, and so the mask's row length.
         cut = this.target.clipTop - drawY;
         glyphH -= cut;
         drawY = this.target.clipTop;
         srcOffset += cut * glyphW;
         pos += cut * stride;
      }

      if (drawY + glyphH > this.target.clipBottom) {
         // clipBottom is exclusive: a glyph reaching past it loses the excess rows.
         glyphH -= drawY + glyphH - this.target.clipBottom;
      }

      if (drawX < this.target.clipLeft) {
         // Example: drawX -3, width 8 and clipLeft 0 give cut 3 and glyphW 5. Source and
         // destination both start 3 pixels in, and nextRow grows by 3 so that 5 + nextRow still
         // equals the buffer width.
         cut = this.target.clipLeft - drawX;
         glyphW -= cut;
         drawX = this.target.clipLeft;
         srcOffset += cut;
         pos += cut;
         skipRight += cut;
         nextRow += cut;
      }

      if (drawX + glyphW > this.target.clipRight) {
         // The right cut is also added to skipRight, so each source row steps past its hidden
         // columns.
         cut = drawX + glyphW - this.target.clipRight;
         glyphW -= cut;
         skipRight += cut;
         nextRow += cut;
      }

      // A glyph fully outside the clip ends with a width or height of 0 or less and draws nothing.
      if (glyphW > 0 && glyphH > 0) {
         // Alpha byte 0xFF draws opaque, any other nonzero alpha blends, and alpha 0 draws
         // nothing.
         if ((colour & -16777216) == -16777216) {
            this.fillOpaque(this.pixelData[ch], this.target.pixelBuffer, colour, srcOffset, pos, glyphW, glyphH, nextRow, skipRight);
         } else if ((colour & -16777216) != 0) {
            this.fillBlended(this.pixelData[ch], this.target.pixelBuffer, colour, srcOffset, pos, glyphW, glyphH, nextRow, skipRight);
         }

      }
   }

   final void drawMasked(char ch, int x, int y, int colour, boolean flag, RenderState state, int originX, int originY) {
      if (state == null) {
         // Without a shape the glyph is drawn plainly.
         this.drawGlyph(ch, x, y, colour, flag);
      } else {
         int drawX = x + this.offsetX[ch];
         int drawY = y + this.offsetY[ch];
         int glyphW = this.widths[ch];
         int glyphH = this.heights[ch];
         int stride = this.target.bufferWidth;
         int pos = drawX + drawY * stride;
         int nextRow = stride - glyphW;
         int skipRight = 0;
         int srcOffset = 0;
         int cut;
         if (drawY < this.target.clipTop) {
            cut = this.target.clipTop - drawY;
            glyphH -= cut;
            drawY = this.target.clipTop;
            srcOffset += cut * glyphW;
            pos += cut * stride;
         }

         if (drawY + glyphH > this.target.clipBottom) {
            glyphH -= drawY + glyphH - this.target.clipBottom;
         }

         if (drawX < this.target.clipLeft) {
            cut = this.target.clipLeft - drawX;
            glyphW -= cut;
            drawX = this.target.clipLeft;
            srcOffset += cut;
            pos += cut;
            skipRight += cut;
            nextRow += cut;
         }

         if (drawX + glyphW > this.target.clipRight) {
            cut = drawX + glyphW - this.target.clipRight;
            glyphW -= cut;
            skipRight += cut;
            nextRow += cut;
         }

         if (glyphW > 0 && glyphH > 0) {
            if ((colour & -16777216) == -16777216) {
               // drawX and drawY are the clipped position, which the masked fills use as the
               // block's first column and row. widths[ch] is the unclipped mask row length.
               this.fillOpaqueMasked(this.pixelData[ch], this.target.pixelBuffer, colour, srcOffset, pos, glyphW, glyphH, nextRow, skipRight, drawX, drawY, this.widths[ch], state, originX, originY);
            } else {
               // Unlike drawGlyph, this path does not filter out alpha 0; it goes to the blended
               // fill as well.
               this.fillBlendedMasked(this.pixelData[ch], this.target.pixelBuffer, colour, srcOffset, pos, glyphW, glyphH, nextRow, skipRight, drawX, drawY, this.widths[ch], state, originX, originY);
            }

         }
      }
   }

   SpriteRenderer(SoftwareRenderer target, GlyphFont font, CacheEntry[] entries, int[] widths, int[] heights) {
      super(target, font);
      this.target = target;
      this.widths = widths;
      this.heights = heights;
      // The glyph count comes from entries. widths and heights are kept as the given arrays, and
      // all five arrays are indexed by char, so any drawn char must be below entries.length.
      this.pixelData = new byte[entries.length][];
      this.offsetY = new int[entries.length];
      this.offsetX = new int[entries.length];

      for(int index = 0; index < entries.length; ++index) {
         this.pixelData[index] = entries[index].pixels;
         this.offsetY[index] = entries[index].offsetY;
         this.offsetX[index] = entries[index].offsetX;
      }

   }

   private final void fillBlended(byte[] mask, int[] dst, int color, int srcIndex, int dstIndex, int width, int height, int dstSkip, int srcSkip) {
      // Each result channel is colour*alpha/256 plus destination*(255-alpha)/256, truncated. Red
      // and blue are scaled together under mask 0xFF00FF, keeping the high byte of each 16-bit
      // lane. Green is scaled separately under 0xFF00, then the sum is shifted down 8.
      int alpha = color >>> 24;
      int inverseAlpha = 255 - alpha;

      for(int row = -height; row < 0; ++row) {
         for(int col = -width; col < 0; ++col) {
            if (mask[srcIndex++] != 0) {
               // blend the colour over the destination pixel using its alpha byte
               int srcColour = ((color & 0xFF00FF) * alpha & -16711936) + ((color & '\uff00') * alpha & 16711680) >> 8;
               // Example for red with alpha 128: colour 255 gives 127 and destination 64 gives
               // 64*127>>8 = 31, so the result is 158. Because the two weights sum to 255, a
               // channel stays at or below 254 and cannot carry into its neighbour.
               int dstPixel = dst[dstIndex];
               dst[dstIndex++] = srcColour + (((dstPixel & 0xFF00FF) * inverseAlpha & -16711936) + ((dstPixel & '\uff00') * inverseAlpha & 16711680) >> 8);
            } else {
               ++dstIndex;
            }
         }

         dstIndex += dstSkip;
         srcIndex += srcSkip;
      }

   }
}
