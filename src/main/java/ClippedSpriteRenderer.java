/**
 * Draws glyph bitmaps with one byte per pixel into the shared surface's int pixel buffer, clipped
 * to the surface's clip rectangle. drawGlyph and drawMasked work out the destination start, clip
 * the rectangle on all four sides, then hand source and destination indices plus per-row skips to
 * a row loop. The boolean picks between one solid colour and lookup through the palette that all
 * glyphs share. drawMasked also limits each row to the span a RenderState mask gives for it, and
 * with a null mask it falls back to drawGlyph. A zero byte is transparent in every loop.
 */
final class ClippedSpriteRenderer extends BaseRenderer {

	/**
	 * Colour table shared by all glyphs, taken from the first cache entry and indexed by the
	 * unsigned value of a pixel byte.
	 */
	private int[] palette;

	/**
	 * Row-major pixel bytes per character, indexed by char code; the glyph's entry in widths is
	 * the row stride.
	 */
	private byte[][] pixelData;

	private SoftwareRenderer surface;

	private int[] widths;

	private int[] heights;

	private int[] offsetX;

	private int[] offsetY;

	final void drawGlyph(char arg0, int arg1, int arg2, int arg3, boolean arg4) {
		// Glyph top-left on the surface; var12 becomes its buffer index and var13 how far the
		// destination must jump after a drawn row to reach the next row's start.
		int var6 = arg1 + this.offsetX[arg0];
		int var7 = arg2 + this.offsetY[arg0];
		int var8 = this.widths[arg0];
		int var9 = this.heights[arg0];
		int var11 = this.surface.bufferWidth;
		int var12 = var6 + var7 * var11;
		int var13 = var11 - var8;
		int var10 = 0;
		int var14 = 0;
		// Rows hidden above clipTop are dropped: the source moves on by whole glyph rows, the
		// destination by whole buffer rows, and y is pinned to clipTop.
		if (var7 < this.surface.clipTop) {
			int var15 = this.surface.clipTop - var7;
			var9 -= var15;
			var7 = this.surface.clipTop;
			var14 += var15 * var8;
			var12 += var15 * var11;
		}

		// clipBottom is exclusive; only the height shrinks, since drawing starts from the top.
		if (var7 + var9 > this.surface.clipBottom) {
			var9 -= var7 + var9 - this.surface.clipBottom;
		}

		// Example: width 10 at x -3 with clipLeft 0 cuts 3 columns, leaving width 7; both starts
		// move 3 further on and both skips grow by 3, so each row still consumes 10 source bytes
		// and one buffer row.
		if (var6 < this.surface.clipLeft) {
			int var15 = this.surface.clipLeft - var6;
			var8 -= var15;
			var6 = this.surface.clipLeft;
			var14 += var15;
			var12 += var15;
			var10 += var15;
			var13 += var15;
		}

		// Only the drawn run narrows; the cut columns go into both skips to keep rows aligned.
		if (var6 + var8 > this.surface.clipRight) {
			int var15 = var6 + var8 - this.surface.clipRight;
			var8 -= var15;
			var10 += var15;
			var13 += var15;
		}

		// A glyph wholly outside the clip leaves width or height at zero or below, so nothing is
		// drawn.
		if (var8 > 0 && var9 > 0) {
			if (arg4) {
				this.fillRowsSolid(this.pixelData[arg0], this.surface.pixelBuffer, arg3, var14, var12, var8, var9, var13, var10);
			} else {
				this.drawPalettedRows(this.pixelData[arg0], this.surface.pixelBuffer, this.palette, var14, var12, var8, var9, var13, var10);
			}

		}
	}

	// draws only the part of each row that lies inside the mask's span for that row
	private final void blendRowsWithFilter(byte[] arg0, int[] arg1, int[] arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11, int arg12, RenderState arg13, int arg14, int arg15) {
		ByteConstants var16 = (ByteConstants)arg13;
		int[] var17 = var16.rowOffsets;
		int[] var18 = var16.rowWidths;
		int var19 = arg10;
		int var20 = arg11;
		// Rows above the mask's first row are skipped, and the loop ends at the earlier of the
		// mask's last row and the clipped bottom, so no row outside the mask is drawn.
		if (arg15 > var20) {
			var20 = arg15;
			arg5 += (arg15 - arg11) * this.surface.bufferWidth;
			arg4 += (arg15 - arg11) * arg12;
		}

		int var21 = arg15 + var17.length < arg11 + arg7 ? arg15 + var17.length : arg11 + arg7;
		int var22 = 0;

		for (int var23 = var20; var23 < var21; ++var23) {
			// Span start in surface x, shifted by the mask x offset, and the span width for this
			// surface row.
			int var24 = var17[var23 - arg15] + arg14;
			int var25 = var18[var23 - arg15];
			int var26 = arg6;
			// Span starts left of the glyph: the overlap is cut from the span, and the row is
			// skipped if the span ends at or before x.
			if (var19 > var24) {
				int var27 = var19 - var24;
				if (var27 >= var25) {
					arg4 += arg6 + arg9;
					arg5 += arg6 + arg8;
					continue;
				}

				var25 -= var27;
			} else {
				// Span starts at or right of x: the gap is stepped over, and the row is skipped
				// when the gap covers the drawn width. Example: x 10, width 8, span at 13 of width
				// 3 steps 3, draws 3, then skips 2.
				int var27 = var24 - var19;
				if (var27 >= arg6) {
					arg4 += arg6 + arg9;
					arg5 += arg6 + arg8;
					continue;
				}

				arg4 += var27;
				var26 -= var27;
				arg5 += var27;
			}

			int var27 = 0;
			// Draws the shorter of remaining width and span; var27 is the tail stepped over, so
			// each row still advances width plus skip.
			if (var26 < var25) {
				var25 = var26;
			} else {
				var27 = var26 - var25;
			}

			for (int var28 = -var25; var28 < 0; ++var28) {
				byte var29;
				if ((var29 = arg0[arg4++]) != 0) {
					arg1[arg5++] = arg2[var29 & 255];
				} else {
					++arg5;
				}
			}

			arg4 += var27 + arg9;
			arg5 += var27 + arg8;
		}

	}

	ClippedSpriteRenderer(SoftwareRenderer arg0, GlyphFont arg1, CacheEntry[] arg2, int[] arg3, int[] arg4) {
		super(arg0, arg1);
		this.surface = arg0;
		this.surface = arg0;
		this.widths = arg3;
		this.heights = arg4;
		// Arrays are sized by entry count so char codes index entries directly; an empty entry
		// array fails at the palette read with ArrayIndexOutOfBoundsException.
		this.pixelData = new byte[arg2.length][];
		this.offsetY = new int[arg2.length];
		this.offsetX = new int[arg2.length];

		for (int var5 = 0; var5 < arg2.length; ++var5) {
			this.pixelData[var5] = arg2[var5].pixels;
			this.offsetY[var5] = arg2[var5].offsetY;
			this.offsetX[var5] = arg2[var5].offsetX;
		}

		this.palette = arg2[0].palette;
	}

	private final void fillRowsSolid(byte[] arg0, int[] arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
		// Counters run up from negative to zero; width 7 gives one group of four and three single
		// pixels.
		int var9 = -(arg5 >> 2);
		int var10 = -(arg5 & 3);

		for (int var11 = -arg6; var11 < 0; ++var11) {
			// unrolled by four
			for (int var12 = var9; var12 < 0; ++var12) {
				// A nonzero byte writes the solid colour; a zero byte only advances the
				// destination, leaving that pixel unchanged.
				if (arg0[arg3++] != 0) {
					arg1[arg4++] = arg2;
				} else {
					++arg4;
				}

				if (arg0[arg3++] != 0) {
					arg1[arg4++] = arg2;
				} else {
					++arg4;
				}

				if (arg0[arg3++] != 0) {
					arg1[arg4++] = arg2;
				} else {
					++arg4;
				}

				if (arg0[arg3++] != 0) {
					arg1[arg4++] = arg2;
				} else {
					++arg4;
				}
			}

			for (int var13 = var10; var13 < 0; ++var13) {
				if (arg0[arg3++] != 0) {
					arg1[arg4++] = arg2;
				} else {
					++arg4;
				}
			}

			// The skips bring both indices to the first drawn column of the next row.
			arg4 += arg7;
			arg3 += arg8;
		}

	}

	/**
	 * Same row and span clipping as blendRowsWithFilter, but each nonzero pixel gets the solid
	 * colour arg2.
	 */
	private final void blendRowsFiltered(byte[] arg0, int[] arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11, RenderState arg12, int arg13, int arg14) {
		ByteConstants var15 = (ByteConstants)arg12;
		int[] var16 = var15.rowOffsets;
		int[] var17 = var15.rowWidths;
		int var18 = arg9;
		int var19 = arg10;
		if (arg14 > var19) {
			var19 = arg14;
			arg4 += (arg14 - arg10) * this.surface.bufferWidth;
			arg3 += (arg14 - arg10) * arg11;
		}

		int var20 = arg14 + var16.length < arg10 + arg6 ? arg14 + var16.length : arg10 + arg6;

		for (int var21 = var19; var21 < var20; ++var21) {
			int var22 = var16[var21 - arg14] + arg13;
			int var23 = var17[var21 - arg14];
			int var24 = arg5;
			if (var18 > var22) {
				int var25 = var18 - var22;
				if (var25 >= var23) {
					arg3 += arg5 + arg8;
					arg4 += arg5 + arg7;
					continue;
				}

				var23 -= var25;
			} else {
				int var25 = var22 - var18;
				if (var25 >= arg5) {
					arg3 += arg5 + arg8;
					arg4 += arg5 + arg7;
					continue;
				}

				arg3 += var25;
				var24 -= var25;
				arg4 += var25;
			}

			int var25 = 0;
			if (var24 < var23) {
				var23 = var24;
			} else {
				var25 = var24 - var23;
			}

			for (int var26 = -var23; var26 < 0; ++var26) {
				if (arg0[arg3++] != 0) {
					arg1[arg4++] = arg2;
				} else {
					++arg4;
				}
			}

			arg3 += var25 + arg8;
			arg4 += var25 + arg7;
		}

	}

	final void drawMasked(char arg0, int arg1, int arg2, int arg3, boolean arg4, RenderState arg5, int arg6, int arg7) {
		// Without a mask this is drawGlyph; otherwise the clipped x and y and the unclipped glyph
		// width are also passed, so the row loop can place spans and step source rows.
		if (arg5 == null) {
			this.drawGlyph(arg0, arg1, arg2, arg3, arg4);
		} else {
			int var8 = arg1 + this.offsetX[arg0];
			int var9 = arg2 + this.offsetY[arg0];
			int var10 = this.widths[arg0];
			int var11 = this.heights[arg0];
			int var13 = this.surface.bufferWidth;
			int var14 = var8 + var9 * var13;
			int var15 = var13 - var10;
			int var12 = 0;
			int var16 = 0;
			if (var9 < this.surface.clipTop) {
				int var17 = this.surface.clipTop - var9;
				var11 -= var17;
				var9 = this.surface.clipTop;
				var16 += var17 * var10;
				var14 += var17 * var13;
			}

			if (var9 + var11 > this.surface.clipBottom) {
				var11 -= var9 + var11 - this.surface.clipBottom;
			}

			if (var8 < this.surface.clipLeft) {
				int var17 = this.surface.clipLeft - var8;
				var10 -= var17;
				var8 = this.surface.clipLeft;
				var16 += var17;
				var14 += var17;
				var12 += var17;
				var15 += var17;
			}

			if (var8 + var10 > this.surface.clipRight) {
				int var17 = var8 + var10 - this.surface.clipRight;
				var10 -= var17;
				var12 += var17;
				var15 += var17;
			}

			if (var10 > 0 && var11 > 0) {
				if (arg4) {
					this.blendRowsFiltered(this.pixelData[arg0], this.surface.pixelBuffer, arg3, var16, var14, var10, var11, var15, var12, var8, var9, this.widths[arg0], arg5, arg6, arg7);
				} else {
					this.blendRowsWithFilter(this.pixelData[arg0], this.surface.pixelBuffer, this.palette, arg3, var16, var14, var10, var11, var15, var12, var8, var9, this.widths[arg0], arg5, arg6, arg7);
				}

			}
		}
	}

	private final void drawPalettedRows(byte[] arg0, int[] arg1, int[] arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
		int var9 = -(arg5 >> 2);
		int var10 = -(arg5 & 3);
		int var11 = 0;

		for (int var15 = -arg6; var15 < 0; ++var15) {
			int var12;
			// unrolled by four
			for (var12 = var9; var12 < 0; ++var12) {
				byte var13;
				// Masking with 255 gives palette indices 1 to 255; zero is transparent.
				if ((var13 = arg0[arg3++]) != 0) {
					arg1[arg4++] = arg2[var13 & 255];
				} else {
					++arg4;
				}

				if ((var13 = arg0[arg3++]) != 0) {
					arg1[arg4++] = arg2[var13 & 255];
				} else {
					++arg4;
				}

				if ((var13 = arg0[arg3++]) != 0) {
					arg1[arg4++] = arg2[var13 & 255];
				} else {
					++arg4;
				}

				if ((var13 = arg0[arg3++]) != 0) {
					arg1[arg4++] = arg2[var13 & 255];
				} else {
					++arg4;
				}
			}

			for (var12 = var10; var12 < 0; ++var12) {
				byte var14;
				if ((var14 = arg0[arg3++]) != 0) {
					arg1[arg4++] = arg2[var14 & 255];
				} else {
					++arg4;
				}
			}

			arg4 += arg7;
			arg3 += arg8;
		}

	}
}
