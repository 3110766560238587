/**
 * Draws a padded width-by-height image through a SoftwareRenderer context, either tiled across a
 * rectangle or mapped onto a parallelogram. The quad paths call clipAndSetup, which leaves the
 * clipped box and fixed-point texture steps in static fields, then hand off to the subclass's
 * drawAffine or plotPixel. Those statics are shared by every instance, so a setup and its draw
 * must not interleave with another. All three drawing entry points throw IllegalStateException
 * once the context is closed.
 */
abstract class SpanRasterizer extends Drawable {

	static int widthCalls;
	private static int clipTop;
	static int rowCalls;
	static int colorAlpha;
	private static int spanY;
	private static int spanX;
	static int fillColor;
	static int clipBottom;
	private static int spanLeft;
	static int clipLeft;
	int padTop;
	int padLeft;
	int padRight;
	static int clipRight;
	/**
	 * Trims the clip's right and bottom to x + w and y + h and repeats the image over ceil(w / pw)
	 * columns and ceil(h / ph) rows; width 100 with padded width 32 gives 4 columns, the last cut
	 * by the clip. Padded sizes must be positive.
	 */
	final void drawTiled(int x, int y, int w, int h,
			int glyphIndex, int tx, int ty) {
		if (context.isClosed()) {
			throw new IllegalStateException();
		}
		// The buffer holds the saved clip, restored after tiling.
		if (padBuffer == null) {
			padBuffer = new int[4];
		}
		context.getClip(padBuffer);
		context.intersectClip(context.clipLeft, context.clipTop, x + w, y + h);
		int pw = getPaddedWidth();
		int ph = getPaddedHeight();
		int cols = (w + pw - 1) / pw;
		int rows = (h + ph - 1) / ph;
		for (int row = 0; row < rows; row++) {
			int dy = row * ph;
			for (int col = 0; col < cols; col++) {
				drawTinted(x + col * pw, y + dy, glyphIndex, tx, ty);
			}
		}

		context.setClipRect(padBuffer[0], padBuffer[1], padBuffer[2],
				padBuffer[3]);
	}
	abstract void plotPixel(int i, int firstArg);
	/**
	 * Corner a plus the corners e and b along the width and height edges; false means the clipped
	 * box is empty and nothing is drawn.
	 */
	private final boolean clipAndSetup(float ax, float ay, float ex, float ey,
			float bx, float by) {
		// get padded width & height
		int w = padLeft + width + padRight;
		int h = padBottom + height + padTop;

		if (w != width || h != height) {
			// extend the corners by the padding
			float sdx = (ex - ax) / w;
			// Steps per padded pixel; each corner then moves inward by its edges' padding, so
			// padLeft 2, w 20 and ex - ax 40 shift a and b by 4 toward e.
			float sdy = (ey - ay) / w;
			float tdx = (bx - ax) / h;
			float tdy = (by - ay) / h;

			float dxoff = tdx * padBottom;
			float dyoff = tdy * padBottom;

			float sxoff = sdx * padLeft;
			float syoff = sdy * padLeft;

			float pxoff = -sdx * padRight;
			float pyoff = -sdy * padRight;

			float qxoff = -tdx * padTop;
			float qyoff = -tdy * padTop;

			ax += sxoff + dxoff;
			ay += syoff + dyoff;

			ex += pxoff + dxoff;
			ey += pyoff + dyoff;

			bx += sxoff + qxoff;
			by += syoff + qyoff;
		}

		// fourth corner of the parallelogram
		float fx = bx + (ex - ax);
		float fy = ey + (by - ay);

		// find min's & max's
		float minx = 0;
		float maxx = 0;
		if (ax < ex) {
			minx = ax;
			maxx = ex;
		} else {
			minx = ex;
			maxx = ax;
		}

		// update min and max if we need
		if (bx < minx)
			minx = bx;
		if (fx < minx)
			minx = fx;
		if (bx > maxx)
			maxx = bx;
		if (fx > maxx)
			maxx = fx;

		// find min's & max's
		float miny = 0;
		float maxy = 0;
		if (ay < ey) {
			miny = ay;
			maxy = ey;
		} else {
			miny = ey;
			maxy = ay;
		}

		// update min and max if we need
		if (by < miny)
			miny = by;
		if (fy < miny)
			miny = fy;
		if (by > maxy)
			maxy = by;
		if (fy > maxy)
			maxy = fy;

		// clamp ranges to clip bounds
		if (minx < context.clipLeft)
			minx = context.clipLeft;
		if (maxx > context.clipRight)
			maxx = context.clipRight;
		if (miny < context.clipTop)
			miny = context.clipTop;
		if (maxy > context.clipBottom)
			maxy = context.clipBottom;

		// return false if the rectangle is invalid
		if (minx >= maxx)
			return false;
		if (miny >= maxy)
			return false;

		// set up some constants before calculating
		stepY = context.bufferWidth;
		// Buffer index of the box's top-left pixel, e.g. 10 * 640 + 5 = 6405.
		stepZ = (int) ((int) miny * stepY + minx);

		// XdX is the edges' cross product and XdY its negative; parallel edges make both zero, so
		// the int casts below yield 0 or an int limit.
		float XdX = (ex - ax) * (by - ay) - (ey - ay) * (bx - ax);
		float XdY = (bx - ax) * (ey - ay) - (by - ay) * (ex - ax);

		scaleH = (int) ((by - ay) * 4096f * width / XdX);
		texStepY = (int) ((ey - ay) * 4096f * height / XdY);
		stepX = (int) ((bx - ax) * 4096f * width / XdY);
		clipRight = (int) ((ex - ax) * 4096f * height / XdX);

		// Box corner relative to the parallelogram centre in sixteenths of a pixel, +8 sampling
		// pixel centres: minx 10 and centre 20 give -152.
		spanX = (int) (minx * 16 + 8 - (ax + ex + bx + fx) / 4 * 16);
		spanY = (int) (miny * 16 + 8 - (ay + ey + by + fy) / 4 * 16);

		// The centre maps to half the width and height in 12-bit fixed point; >> 4 drops the
		// sixteenths.
		colorAlpha = (stepX * spanY >> 4) + (width >> 1 << 12);
		texBase = (clipRight * spanY >> 4) + (height >> 1 << 12);
		widthCalls = scaleH * spanX >> 4;
		texStepX = texStepY * spanX >> 4;

		// set up some store variables
		spanLeft = (int) minx;
		// Negated box width and height, e.g. -30 for a box from 10 to 40.
		clipLeft = (int) (minx - maxx);
		clipTop = (int) miny;
		clipBottom = (int) (miny - maxy);
		return true;
	}
	abstract void drawMaskedSprite(int x, int y, RenderState texture, int u,
			int v);
	final int getWidth() {
		return width;
	}
	final int getPaddedWidth() {
		return padLeft + width + padRight;
	}
	abstract void drawScaled(int x, int y, int g, int w,
			int intensity, int texture, int u, int v);
	final int getHeight() {
		return height;
	}
	final int getPaddedHeight() {
		return padBottom + height + padTop;
	}
	abstract void drawScaled(int x, int y, int g, int w, int color, int mode,
			int glyphIndex, int tx, int ty);
	/**
	 * texture must be a ByteConstants, or the cast throws ClassCastException.
	 */
	final void drawMaskedQuad(float ax, float ay, float ex, float ey, float bx,
			float by, int color, RenderState texture, int u, int v) {
		if (context.isClosed()) {
			throw new IllegalStateException();
		}
		if (!clipAndSetup(ax, ay, ex, ey, bx, by)) {
			return;
		}
		ByteConstants byteconstants = (ByteConstants) texture;
		drawAffine(byteconstants.rowOffsets, byteconstants.rowWidths,
				spanLeft - u, (-v) - (clipBottom - clipTop));
	}
	abstract void drawAffine(int[] texture, int[] offsets, int u, int v);
	static int alphaBase = 0;
	static int stepX;
	static int stepY;
	static int stepZ;
	int width;
	private int[] padBuffer;
	private static int fadeAlpha;
	static int texBase;
	int height;
	static int texStepX;
	static int fadeBase;
	SoftwareRenderer context;
	static int texStepY;
	int padBottom;
	static int colorBlue;
	static int alphaInv;
	static int rowShift;
	private static int fadeInv;
	static int scaleH;
	/**
	 * u picks one of four modes and fadeInvAlpha one of three variants for plotPixel; other values
	 * draw nothing. Every mode but 1 keeps v's alpha in alphaBase and 256 minus it in alphaInv.
	 */
	final void drawScaledQuad(float ax, float ay, float ex, float ey,
			float bx, float by, int u, int v, int fadeInvAlpha, int fadeInvBase) {
		if (context.isClosed()) {
			throw new IllegalStateException();
		}
		if (!clipAndSetup(ax, ay, ex, ey, bx, by)) {
			return;
		}
		fillColor = v;
		if (u != 1) {
			alphaBase = v >>> 24;
			alphaInv = 256 - alphaBase;
			if (u == 0) {
				rowCalls = (v & 0xff0000) >> 16;
				colorBlue = (v & 0xff00) >> 8;
				rowShift = v & 0xff;
			} else if (u == 2) {
				fadeAlpha = v >>> 24;
				fadeInv = 256 - fadeAlpha;
				// Scales each channel by fadeInv / 256: 0x80FF0000 gives 0x7F0000.
				fadeBase = ((v & 0xff00ff) * fadeInv & ~0xff00ff
						| (v & 0xff00) * fadeInv & 0xff0000) >>> 8;
			}
		}
		if (u == 1) {
			if (fadeInvAlpha == 0) {
				plotPixel(1, 0);
			} else if (fadeInvAlpha == 1) {
				plotPixel(1, 1);
			} else if (fadeInvAlpha == 2) {
				plotPixel(1, 2);
			}
		} else if (u == 0) {
			if (fadeInvAlpha == 0) {
				plotPixel(0, 0);
			} else if (fadeInvAlpha == 1) {
				plotPixel(0, 1);
			} else if (fadeInvAlpha == 2) {
				plotPixel(0, 2);
			}
		} else if (u == 3) {
			if (fadeInvAlpha == 0) {
				plotPixel(3, 0);
			} else if (fadeInvAlpha == 1) {
				plotPixel(3, 1);
			} else if (fadeInvAlpha == 2) {
				plotPixel(3, 2);
			}
		} else if (u == 2) {
			if (fadeInvAlpha == 0) {
				plotPixel(2, 0);
			} else if (fadeInvAlpha == 1) {
				plotPixel(2, 1);
			} else if (fadeInvAlpha == 2) {
				plotPixel(2, 2);
			}
		}
	}
	abstract void drawTinted(int x, int y, int w, int h, int alpha);
	/**
	 * Order is left, bottom, right, top, as fillBounds writes into pads, which needs four slots.
	 */
	final void setPadding(int padLeft, int padBottom, int padRight, int padTop) {
		this.padLeft = padLeft;
		this.padBottom = padBottom;
		this.padRight = padRight;
		this.padTop = padTop;
	}
	SpanRasterizer(SoftwareRenderer context, int width, int height) {
		this.context = context;
		this.width = width;
		this.height = height;
	}
	final void fillBounds(int[] pads) {
		pads[0] = padLeft;
		pads[1] = padBottom;
		pads[2] = padRight;
		pads[3] = padTop;
	}

}
