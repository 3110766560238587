/**
 * Renders a three-line text entry from an EntryLoader into the box described by a TileModel, and
 * supplies a static Windows-1252 encoder. isReady asks the loader whether it has loaded, and
 * render fetches the entry, optionally draws a rectangle and divider, and stacks the three lines
 * by advancing y 12 pixels per line that drawText reports, plus fixed gaps. drawText sends each
 * line to renderText with a 5-pixel inset. reset releases the static pool, cache and pixel buffer.
 */
final class TextRenderer implements Renderable {
	public static void reset(byte code) {
		try {
			pool = null;
			textCache = null;
			if (code > -20)
				encodeWindows1252(null, 88, -118, null, (byte) 89, 113);
			pixelBuffer = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gfa.D(" + code + ')');
		}
	}

	@Override
	public final boolean isReady(int code) {
		try {
			if (code != 16125)
				encodeWindows1252(null, -33, -63, null, (byte) 69, -41);
			visibleCount++;
			// With code 16125 the loader is queried with 16125 - 16200 = -75.
			return source.isLoaded(code - 16200);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gfa.E(" + code + ')');
		}
	}

	@Override
	public final void render(boolean flag, int code) {
		try {
			if (code != 7582)
				return;
			textCounter++;
			EntryRecord entry = source.getEntry(1, config.originX);
			// A null entry from the loader ends render before anything is drawn.
			if (entry == null)
				return;
			// Subtracting the negated depth adds config.depth to the base position; y likewise
			// gains config.originY.
			int x = config.source.calcBonus(code - 7582, BaseRenderer.defaultWidth, config.level) - -config.depth;
			int y = config.owner.resolveY(config.offset, NodeIterator.limit, -58) - -config.originY;
			if (config.flipped)
				RenderSlot.renderer.drawRect(x, y, config.level, config.offset, config.height, 0);
			// drawText returns how many lines it laid out, each 12 pixels tall, so a two-line
			// first block moves y down 24 plus the 8-pixel gap before the divider, and the
			// pre-increment below starts the second block one pixel under it.
			int dy1 = drawText(y, 5, -13555, x, entry.lineOne, GlTexture2.cachedBuffer);
			y += dy1 * 12;
			y += 8;
			if (config.flipped)
				RenderSlot.renderer.drawLine(x, y, config.level + (x - 1), y, config.height, 0);
			int dy2 = drawText(++y, 5, -13555, x, entry.lineTwo, GlTexture2.cachedBuffer);
			y += dy2 * 12;
			y += 5;
			int dy3 = drawText(y, 5, -13555, x, entry.lineThree, GlTexture2.cachedBuffer);
			y += dy3 * 12;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gfa.A(" + flag + ',' + code + ')');
		}
	}

	@Override
	public final void prepare(byte code) {
		try {
			if (code >= -107)
				return;
			tickCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gfa.C(" + code + ')');
		}
	}

	TextRenderer(EntryLoader source, TileModel config) {
		try {
			this.source = source;
			this.config = config;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gfa.<init>(" + (source != null ? "{...}" : "null") + ',' + (config != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Encodes the characters from start to end of a string as Windows-1252
	 * bytes; characters without a mapping become '?'.
	 */
	static final int encodeWindows1252(byte[] out, int end, int offset, String str, byte code, int start) {
		// The flag is read once; when it is nonzero checkBounds starts at 0, so the loop encodes
		// the first character before any bounds test.
		int reentry = client.reentryFlag;
		try {
			encodeCount++;
			// len is both the number of characters encoded and the return value; for start 2 and
			// end 5 it is 3, filling out[offset] through out[offset + 2].
			int len = -start + end;
			int i = 0;
			int checkBounds = reentry != 0 ? 0 : 1;
			for (;;) {
				if (checkBounds != 0) {
					if (len <= i) {
						if (code != -124)
							pool = null;
						return len;
					}
					checkBounds = 0;
				} else {
					char c = str.charAt(i + start);
					// This test admits code points 1 to 127 and 160 to 255, whose Windows-1252
					// bytes equal their values and are stored as-is; 0 and any unlisted code point
					// from 128 to 159 end as 63, '?'.
					if (~c < -1 && ~c > -129 || (~c <= -161 && ~c >= -256))
						out[offset + i] = (byte) c;
					else if (~c == -8365)
						out[i + offset] = (byte) -128;
					else if (~c == -8219)
						out[i + offset] = (byte) -126;
					else if (c == 402)
						out[offset + i] = (byte) -125;
					else if (c == 8222)
						out[i + offset] = (byte) -124;
					else if (c == 8230)
						out[i + offset] = (byte) -123;
					else if (~c == -8225)
						out[offset + i] = (byte) -122;
					else if (~c == -8226)
						out[offset + i] = (byte) -121;
					else if (c == 710)
						out[offset + i] = (byte) -120;
					else if (~c == -8241)
						out[offset + i] = (byte) -119;
					else if (c == 352)
						out[offset + i] = (byte) -118;
					else if (c == 8249)
						out[i + offset] = (byte) -117;
					else if (c == 338)
						out[offset + i] = (byte) -116;
					else if (~c == -382)
						out[offset + i] = (byte) -114;
					else if (c == 8216)
						out[offset + i] = (byte) -111;
					else if (c == 8217)
						out[i + offset] = (byte) -110;
					else if (c == 8220)
						out[offset + i] = (byte) -109;
					else if (c == 8221)
						out[i + offset] = (byte) -108;
					else if (~c == -8227)
						out[i + offset] = (byte) -107;
					else if (c == 8211)
						out[offset + i] = (byte) -106;
					else if (c == 8212)
						out[offset + i] = (byte) -105;
					else if (c == 732)
						out[i + offset] = (byte) -104;
					else if (~c == -8483)
						out[offset + i] = (byte) -103;
					else if (~c == -354)
						out[offset + i] = (byte) -102;
					else if (c == 8250)
						out[offset + i] = (byte) -101;
					else if (~c == -340)
						out[offset + i] = (byte) -100;
					else if (c == 382)
						out[offset + i] = (byte) -98;
					else if (c == 376)
						out[offset + i] = (byte) -97;
					else
						out[offset + i] = (byte) 63;
					// with the reentry flag set, every mapping ends up overwritten
					if (reentry != 0)
						out[offset + i] = (byte) -125;
					i++;
					// Setting checkBounds back to 1 makes the next pass test i against len before
					// str is read again.
					checkBounds = 1;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gfa.B(" + (out != null ? "{...}" : "null") + ',' + end + ',' + offset + ',' + (str != null ? "{...}" : "null") + ',' + code + ',' + start + ')');
		}
	}

	private final int drawText(int y, int x, int baseY, int textX, String text, BaseRenderer rend) {
		try {
			drawTextCount++;
			if (baseY != -13555)
				reset((byte) 116);
			// x is added to both coordinates and 2 * x is subtracted from config.level and
			// config.offset, so with x = 5 those two arguments shrink by 10.
			return rend.renderText(x + y, textX + x, null, null, 0, (byte) 55, text, -(x * 2) + config.level, config.width, 0, null, 0, 0, config.stride, 0, config.offset + -(x * 2));
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gfa.F(" + y + ',' + x + ',' + baseY + ',' + textX + ',' + (text != null ? "{...}" : "null") + ',' + (rend != null ? "{...}" : "null") + ')');
		}
	}

	private EntryLoader source;
	private TileModel config;
	static int drawCount;
	static int textCounter;
	static int tickCount;
	static int encodeCount;
	static int drawTextCount;
	static int visibleCount;
	static RegionCache pool;
	static int[] pixelBuffer = new int[1000];
	static NullableHolder textCache = new NullableHolder();
}
