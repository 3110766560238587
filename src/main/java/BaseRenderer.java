/**
 * A font bound to a renderer: GlyphFont gives the advances and kerning, and each subclass draws
 * the glyphs on its renderer (software sprites or a GL atlas) through drawGlyph. Text may carry
 * tags: &lt;col=rrggbb&gt; and &lt;/col&gt; switch the colour, &lt;shad=rrggbb&gt; and &lt;/shad&gt; the
 * shadow, and &lt;lt&gt;, &lt;gt&gt;, &lt;nbsp&gt;, &lt;shy&gt;, &lt;times&gt;, &lt;euro&gt;, &lt;copy&gt; and
 * &lt;reg&gt; stand for their characters; other tags are skipped. The class also holds statics
 * other classes hang on it.
 */
abstract class BaseRenderer {
	/** Width of the fixed-size game canvas (765, or 640 for the smaller game). */
	static int defaultWidth = 765;
	/** Outgoing packets parked for reuse (NodeList.flushOutput parks, ItemEntity takes). */
	static ViewFactory[] viewPool = new ViewFactory[200];

	static int drawCount;

	/** The renderer the glyphs are drawn on. */
	RenderBase renderer;
	/** The metrics of the font. */
	GlyphFont font;

	BaseRenderer(RenderBase renderer, GlyphFont font) {
		this.renderer = renderer;
		this.font = font;
	}

	/**
	 * Draws one glyph with its origin at (x, y), where y is the baseline. An alpha of 0xff in the
	 * top byte of colour draws it opaque, 0 not at all, and anything between blends it; tinted asks
	 * the renderer to tint the glyph with the colour.
	 */
	abstract void drawGlyph(char c, int x, int y, int colour, boolean tinted);

	/**
	 * Draws text left-aligned at x on baseline y. A colour without alpha bits is opaque; a
	 * shadowColour of -1 draws no shadow, any other a shadow one pixel down and right.
	 */
	final void drawLabel(int colour, int x, int y, String text, int shadowColour, boolean unused) {
		if (text != null) {
			drawTagged(text, x, y, opaque(colour), shadowColour == -1 ? -1 : opaque(shadowColour));
		}
	}

	/** Draws text centred on centreX on baseline y; colours as drawLabel. */
	final void drawString(int colour, String text, int shadowColour, int unused, int y, int centreX) {
		if (text != null) {
			int x = centreX - font.measureWidthWithImages(text, null, 31033) / 2;
			drawTagged(text, x, y, opaque(colour), shadowColour == -1 ? -1 : opaque(shadowColour));
		}
	}

	/** A colour given without alpha bits means an opaque one. */
	private static int opaque(int colour) {
		return (colour & 0xff000000) == 0 ? colour | 0xff000000 : colour;
	}

	/** Walks the text once, drawing shadow and glyph of each character and following the tags. */
	private void drawTagged(String text, int x, int y, int colour, int shadowColour) {
		drawCount++;
		int currentColour = colour;
		int currentShadow = shadowColour;
		int tagStart = -1;
		int previous = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '<') {
				tagStart = i;
				continue;
			}
			if (tagStart != -1) {
				if (c != '>') {
					continue;
				}
				String tag = text.substring(tagStart + 1, i);
				tagStart = -1;
				if (tag.equals("lt")) {
					c = '<';
				} else if (tag.equals("gt")) {
					c = '>';
				} else if (tag.equals("nbsp")) {
					c = '\u00a0';
				} else if (tag.equals("shy")) {
					c = '\u00ad';
				} else if (tag.equals("times")) {
					c = '\u00d7';
				} else if (tag.equals("euro")) {
					c = '\u20ac';
				} else if (tag.equals("copy")) {
					c = '\u00a9';
				} else if (tag.equals("reg")) {
					c = '\u00ae';
				} else {
					if (tag.startsWith("col=")) {
						currentColour = parseColour(tag.substring(4), currentColour) | (colour & 0xff000000);
					} else if (tag.equals("/col")) {
						currentColour = colour;
					} else if (tag.startsWith("shad=")) {
						currentShadow = parseColour(tag.substring(5), currentShadow) | (colour & 0xff000000);
					} else if (tag.equals("shad")) {
						currentShadow = colour & 0xff000000;
					} else if (tag.equals("/shad")) {
						currentShadow = shadowColour;
					}
					continue;
				}
			}
			int code = GlyphCodec.toCp1252(120, c) & 0xff;
			if (previous != -1) {
				x += font.getKerning(21, (char) code, previous);
			}
			if (currentShadow != -1) {
				drawGlyph((char) code, x + 1, y + 1, currentShadow, true);
			}
			drawGlyph((char) code, x, y, currentColour, true);
			x += font.getCharWidth((byte) -46, code);
			previous = code;
		}
	}

	/** The hex colour of a tag, or fallback when it is not a number. */
	private static int parseColour(String hex, int fallback) {
		try {
			return Integer.parseInt(hex, 16) & 0xffffff;
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
