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

	/**
	 * Incremented once at the start of every drawTagged and drawEffect call, so it counts text
	 * draws, not glyphs; nothing in this class reads or resets it.
	 */
	static int drawCount;

	/** The renderer the glyphs are drawn on. */
	RenderBase renderer;
	/** The metrics of the font. */
	GlyphFont font;

	/**
	 * Neither argument is checked here; a null font only fails later, at the first draw or measure
	 * that calls it.
	 */
	BaseRenderer(RenderBase renderer, GlyphFont font) {
		this.renderer = renderer;
		this.font = font;
	}

	/**
	 * Draws one glyph with its origin at (x, y), where y is the top of the line: a glyph's offsetY
	 * counts its blank rows from there, so the text drawers pass the baseline less the font's
	 * ascent (baseOffset). An alpha of 0xff in the top byte of colour draws it opaque, 0 not at
	 * all, and anything between blends it; tinted asks the renderer to tint the glyph with the
	 * colour.
	 */
	abstract void drawGlyph(char c, int x, int y, int colour, boolean tinted);

	/**
	 * Draws one glyph as drawGlyph does, but only where the clip shape mask, placed with its
	 * origin at (maskX, maskY), lets it through; a null mask draws it as drawGlyph.
	 */
	abstract void drawMasked(char c, int x, int y, int colour, boolean tinted, RenderState mask, int maskX, int maskY);

	/**
	 * Draws text left-aligned at x on baseline y. A colour without alpha bits is opaque; a
	 * shadowColour of -1 draws no shadow, any other a shadow one pixel down and right.
	 */
	final void drawLabel(int colour, int x, int y, String text, int shadowColour, boolean unused) {
		if (text != null) {
			// opaque runs after the -1 test, so a black shadow of 0x000000 becomes 0xff000000 and
			// still draws, while -1 keeps meaning no shadow.
			drawTagged(text, x, y, opaque(colour), shadowColour == -1 ? -1 : opaque(shadowColour), null, null, null, 0, 0);
		}
	}

	/** drawLabel under DisplayMode's name (the console lines). */
	final void drawText(int colour, int x, int y, String text, int shadowColour, boolean unused) {
		// The unused flag is passed on as is; drawLabel does not read it either.
		drawLabel(colour, x, y, text, shadowColour, unused);
	}

	/** Draws text right-aligned so that it ends at right, on baseline y; colours as drawLabel. */
	final void drawRight(int y, int right, byte unused, int shadowColour, int colour, String text) {
		if (text != null) {
			// The width is measured with no images, so an image tag in the text counts as
			// GlyphFont measures it without images; e.g. right 500 and a width of 120 put x at
			// 380.
			int x = right - font.measureWidthWithImages(text, null, 31033);
			drawTagged(text, x, y, opaque(colour), shadowColour == -1 ? -1 : opaque(shadowColour), null, null, null, 0, 0);
		}
	}

	/**
	 * Lays text out in the box of width x height at (x, y) and draws it: lines break at &lt;br&gt;
	 * and where a line would outgrow the width (GlyphFont.splitLines), each line is aligned by
	 * horizontalAlign (0 left, 1 centre, 2 right) and the block by verticalAlign (0 top, 1 centre,
	 * 2 bottom). lineHeight 0 takes the font height (ascent plus descent). &lt;img=n&gt; draws images[n], raised by
	 * imageOffsets[n] where that is given. mask, placed at (maskX, maskY), clips the glyphs. Colours
	 * as drawLabel. Returns the number of lines.
	 */
	final int renderText(int y, int x, int[] imageOffsets, Drawable[] images, int horizontalAlign, byte unused, String text,
			int width, int shadowColour, int verticalAlign, RenderState mask, int maskY, int maskX, int colour,
			int lineHeight, int height) {
		if (text == null) {
			return 0;
		}
		if (lineHeight == 0) {
			// The default spaces baselines by the full font height, e.g. baseOffset 12 and
			// lineOffset 3 give 15 pixels from one line to the next.
			lineHeight = font.baseOffset + font.lineOffset;
		}
		// splitLines fills this array and returns how many lines it wrote; only the first count
		// entries are read below.
		String[] lines = new String[100];
		// A width of 0 or less passes null instead of a one-element width array.
		int count = font.splitLines(images, width > 0 ? new int[] {width} : null, lines, text, (byte) 73);
		int top = y;
		if (verticalAlign == 1) {
			// Centres the whole block in the box, e.g. height 100, lineHeight 12 and 3 lines give
			// top = y + (100 - 36) / 2 = y + 32; a block taller than the box starts above y.
			top = y + (height - lineHeight * count) / 2;
		} else if (verticalAlign == 2) {
			// Bottom alignment puts the last line's bottom at y + height, e.g. height 100 and 3
			// lines of 12 give top = y + 64.
			top = y + height - lineHeight * count;
		}
		// Colours are made opaque once here, not per line, since drawTagged takes them as already
		// opaque.
		colour = opaque(colour);
		shadowColour = shadowColour == -1 ? -1 : opaque(shadowColour);
		for (int line = 0; line < count; line++) {
			int lineX = x;
			if (horizontalAlign != 0) {
				// space is what the line leaves of the box and goes negative when the line is
				// wider, moving it left of x; e.g. width 200 and a 150-pixel line give 25 when
				// centred and 50 when right-aligned.
				int space = width - font.measureWidthWithImages(lines[line], images, 31033);
				lineX += horizontalAlign == 1 ? space / 2 : space;
			}
			drawTagged(lines[line], lineX, top + font.baseOffset + line * lineHeight, colour, shadowColour, imageOffsets,
					images, mask, maskX, maskY);
		}
		// Returns the count even when lines fall outside the box; nothing here clips to height.
		return count;
	}

	/** Draws text centred on centreX on baseline y; colours as drawLabel. */
	final void drawCentered(int colour, String text, int shadowColour, int unused, int y, int centreX) {
		if (text != null) {
			// Integer halving truncates, so an odd width leans left: centreX 100 and width 121
			// give x = 100 - 60 = 40.
			int x = centreX - font.measureWidthWithImages(text, null, 31033) / 2;
			drawTagged(text, x, y, opaque(colour), shadowColour == -1 ? -1 : opaque(shadowColour), null, null, null, 0, 0);
		}
	}

	/**
	 * Draws text left-aligned at x on baseline y, with no shadow; &lt;img=n&gt; draws images[n],
	 * raised by imageOffsets[n] where that is given (the menu lines). The two zero arguments the
	 * callers pass are not used.
	 */
	final void drawText(int unused, int colour, int[] imageOffsets, Drawable[] images, int y, int unused2, int x, String text) {
		if (text != null) {
			// The shadow is fixed at -1, so menu lines never get one; no mask is applied either.
			drawTagged(text, x, y, opaque(colour), -1, imageOffsets, images, null, 0, 0);
		}
	}

	/**
	 * renderText in the form SceneRenderer3 draws a text component with: the box width x height at
	 * (x, y), the component's shadow, line height, colour, alignments and images; imageOffsets,
	 * mask, maskX and maskY as renderText (the component passes none). The component's text mode
	 * and the -1 before x are not used: nothing in the first commit shows what they change for a
	 * text component.
	 */
	final int drawText(int shadowColour, int width, int unused, int x, String text, int maskX, int[] imageOffsets, int height,
			int y, int lineHeight, int colour, int horizontalAlign, Drawable[] images, int verticalAlign, int textMode, int maskY,
			RenderState mask) {
		// renderText takes maskY before maskX, so this order matches its parameters; the byte 0
		// fills renderText's unused slot, and textMode is dropped.
		return renderText(y, x, imageOffsets, images, horizontalAlign, (byte) 0, text, width, shadowColour, verticalAlign, mask,
				maskY, maskX, colour, lineHeight, height);
	}

	/**
	 * Draws the mouse-over text in the tooltip component's box of width x height at (x, y) (the
	 * place FrameState.setContext keeps for it), laid out as renderText lays it out (the font's line
	 * height, horizontalAlign and verticalAlign 0 left/top, 1 centre, 2 right/bottom), with a gap of
	 * 0 to maxGap pixels that random picks before each glyph after the first where spaced is set.
	 * Writes the drawn area into bounds as x, y, width and height, for the redraw.
	 */
	final void drawMenu(int horizontalAlign, int[] bounds, int y, int x, java.util.Random random, int maxGap,
			boolean spaced, int[] imageOffsets, Drawable[] images, int verticalAlign, int width, String text, int height,
			int colour, int shadowColour) {
		// bounds is preset to a zero-sized area at (x, y), which is what stays when text is null
		// or splitLines returns no lines; the array needs at least four entries.
		bounds[0] = x;
		bounds[1] = y;
		bounds[2] = 0;
		bounds[3] = 0;
		if (text == null) {
			return;
		}
		// Unlike renderText there is no line-height argument; the spacing is always the font's
		// ascent plus descent.
		int lineHeight = font.baseOffset + font.lineOffset;
		String[] lines = new String[100];
		int count = font.splitLines(images, width > 0 ? new int[] {width} : null, lines, text, (byte) 73);
		int top = y;
		if (verticalAlign == 1) {
			top = y + (height - lineHeight * count) / 2;
		} else if (verticalAlign == 2) {
			top = y + height - lineHeight * count;
		}
		colour = opaque(colour);
		shadowColour = shadowColour == -1 ? -1 : opaque(shadowColour);
		// Sentinels that the first line replaces; they are read only when count is above 0, so
		// they never reach bounds.
		int left = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		for (int line = 0; line < count; line++) {
			// The width is measured once and used both for alignment and for the right edge of
			// bounds.
			int lineWidth = font.measureWidthWithImages(lines[line], images, 31033);
			int lineX = x;
			if (horizontalAlign != 0) {
				int space = width - lineWidth;
				lineX += horizontalAlign == 1 ? space / 2 : space;
			}
			// With spaced false, random goes in as null, so no gaps are drawn and added comes back
			// 0.
			int added = drawTagged(lines[line], lineX, top + font.baseOffset + line * lineHeight, colour, shadowColour,
					imageOffsets, images, null, 0, 0, spaced ? random : null, maxGap);
			left = Math.min(left, lineX);
			// The right edge counts the random gaps and one more pixel for the shadow, e.g. lineX
			// 10, width 100, 6 pixels of gaps and a shadow give 117.
			right = Math.max(right, lineX + lineWidth + added + (shadowColour != -1 ? 1 : 0));
		}
		if (count > 0) {
			bounds[0] = left;
			bounds[1] = top;
			bounds[2] = right - left;
			// Height is the lines' full spacing plus one shadow pixel, e.g. 2 lines of 13 with a
			// shadow give 27; top is the block's top, not a baseline.
			bounds[3] = lineHeight * count + (shadowColour != -1 ? 1 : 0);
		}
	}

	/**
	 * Draws the mouse-over text left-aligned at x on baseline y (with no tooltip component), colours
	 * as drawLabel, with a gap of 0 to maxGap pixels that random picks before each glyph after the
	 * first; images and imageOffsets as renderText. Returns the width the gaps add to the text's
	 * measured width. The guard is not used.
	 */
	final int drawText(String text, int[] imageOffsets, int x, byte guard, int colour, int shadowColour, int maxGap,
			java.util.Random random, Drawable[] images, int y) {
		if (text == null) {
			return 0;
		}
		// The result is only the added gap width; the caller adds it to the measured text width.
		return drawTagged(text, x, y, opaque(colour), shadowColour == -1 ? -1 : opaque(shadowColour), imageOffsets, images,
				null, 0, 0, random, maxGap);
	}

	/**
	 * drawLabel in PacketDecoder's form: text left-aligned at x on baseline y with the shadow
	 * colour (-1 none). The anchor and the two zero arguments are not used.
	 */
	final void drawLabel(int unused, int colour, int shadowColour, int anchor, int y, int unused2, int x, String text) {
		// true fills the unused flag; anchor and the two unused ints are dropped, and null text is
		// handled inside drawLabel.
		drawLabel(colour, x, y, text, shadowColour, true);
	}

	/**
	 * Draws text centred on centreX with each glyph raised or lowered along a sine wave of up to 5
	 * pixels that moves with phase (the overhead text effect "wave"). The guard is not used.
	 */
	final void drawWave(int guard, int centreX, int phase, String text, int shadowColour, int colour, int y) {
		// elapsed goes in as 0 because only effect 3 reads it.
		drawEffect(text, centreX, y, colour, shadowColour, 1, phase, 0);
	}

	/**
	 * As drawWave, with the glyphs also moving sideways by up to 5 pixels ("wave2"). The guard is
	 * not used.
	 */
	final void drawWaveAlt(String text, int shadowColour, int guard, int centreX, int phase, int y, int colour) {
		drawEffect(text, centreX, y, colour, shadowColour, 2, phase, 0);
	}

	/**
	 * Draws text centred on centreX with the glyphs shaking up and down by up to 7 pixels, calming
	 * as elapsed runs from 0 to 150 ticks ("shake"). The guard is not used.
	 */
	final void drawShake(int colour, int elapsed, int centreX, int phase, int guard, int shadowColour, int y, String text) {
		// The amplitude comes from elapsed inside drawEffect; phase still sets where each glyph is
		// on the wave.
		drawEffect(text, centreX, y, colour, shadowColour, 3, phase, elapsed);
	}

	/**
	 * The moving-glyph effects: text centred on centreX, each glyph offset by its effect (1 wave,
	 * 2 wave with sideways motion, 3 shake fading over 150 ticks of elapsed). Tags are not read.
	 */
	private void drawEffect(String text, int centreX, int y, int colour, int shadowColour, int effect, int phase, int elapsed) {
		if (text == null) {
			return;
		}
		// Counted here as well as in drawTagged, since this path does not go through it.
		drawCount++;
		colour = opaque(colour);
		shadowColour = shadowColour == -1 ? -1 : opaque(shadowColour);
		// The centre comes from the undistorted width, so the sideways motion of effect 2 moves
		// the text up to 5 pixels either way of the centre.
		int x = centreX - font.measureWidthWithImages(text, null, 31033) / 2;
		// Shake fades in whole pixels, e.g. elapsed 0 gives 7 and 75 gives 525 / 150 = 3; from 150
		// on the product is 0 or negative, and max clamps it to 0.
		int amplitude = effect == 3 ? Math.max(0, 7 * (150 - elapsed) / 150) : 5;
		int previous = -1;
		for (int i = 0; i < text.length(); i++) {
			// Each char is taken as is, so a tag such as &lt;col=ff0000&gt; is drawn as its
			// characters; the code is masked into 0 to 255.
			int code = GlyphCodec.toCp1252(120, text.charAt(i)) & 0xff;
			if (previous != -1) {
				// No kerning before the first glyph, since previous starts at -1.
				x += font.getKerning(21, (char) code, previous);
			}
			int dx = 0;
			int dy;
			if (effect == 3) {
				// Shake steps 1.5 radians per glyph, so neighbours jump apart, and advances a full
				// radian per phase; the cast truncates toward zero.
				dy = (int) (Math.sin(i * 1.5 + phase) * amplitude);
			} else {
				// The wave steps half a radian per glyph and a fifth per phase, so it rolls more
				// slowly than the shake; the cast truncates, so the offset reaches 5 only where
				// the sine is exactly 1.
				dy = (int) (Math.sin(i / 2.0 + phase / 5.0) * amplitude);
				if (effect == 2) {
					// Cosine of the same angle moves each glyph round a circle of the amplitude
					// instead of only up and down.
					dx = (int) (Math.cos(i / 2.0 + phase / 5.0) * amplitude);
				}
			}
			if (shadowColour != -1) {
				// The shadow is drawn first and one pixel down and right, so the glyph drawn after
				// it covers it where they overlap.
				drawGlyph((char) code, x + dx + 1, y - font.baseOffset + dy + 1, shadowColour, true);
			}
			drawGlyph((char) code, x + dx, y - font.baseOffset + dy, colour, true);
			// The advance skips dx and dy, so the offsets never add up along the line; each glyph
			// moves only about its own place.
			x += font.getCharWidth((byte) -46, code);
			previous = code;
		}
	}

	/** A colour given without alpha bits means an opaque one. */
	private static int opaque(int colour) {
		// Only a zero top byte counts as no alpha, e.g. 0x00ff00 becomes 0xff00ff00, 0x80ffffff
		// stays half transparent, and 0 becomes opaque black, so a fully transparent colour cannot
		// be asked for here.
		return (colour & 0xff000000) == 0 ? colour | 0xff000000 : colour;
	}

	/**
	 * Walks the text once, drawing shadow and glyph of each character and following the tags; an
	 * image tag draws its image standing on the baseline.
	 */
	private void drawTagged(String text, int x, int y, int colour, int shadowColour, int[] imageOffsets,
			Drawable[] images, RenderState mask, int maskX, int maskY) {
		// No random means no gaps, so the returned 0 is dropped.
		drawTagged(text, x, y, colour, shadowColour, imageOffsets, images, mask, maskX, maskY, null, 0);
	}

	/**
	 * drawTagged with, where random is given, a gap of 0 to maxGap pixels that random picks before
	 * each glyph after the first. Returns the width the gaps add.
	 */
	private int drawTagged(String text, int x, int y, int colour, int shadowColour, int[] imageOffsets,
			Drawable[] images, RenderState mask, int maskX, int maskY, java.util.Random random, int maxGap) {
		drawCount++;
		int added = 0;
		int currentColour = colour;
		int currentShadow = shadowColour;
		// -1 means no tag is open; otherwise it holds the index of the '&lt;' that opened one.
		int tagStart = -1;
		// -1 turns off kerning and the random gap for the next glyph; it starts so and is set
		// again after an image.
		int previous = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '<') {
				// A '&lt;' inside an open tag restarts it, so in "&lt;a&lt;col=ff0000&gt;" only
				// "col=ff0000" is read; text that ends inside an open tag draws nothing from that
				// '&lt;' on.
				tagStart = i;
				continue;
			}
			if (tagStart != -1) {
				if (c != '>') {
					continue;
				}
				// The tag is the text between the brackets, e.g. "col=ff0000" or "/shad".
				String tag = text.substring(tagStart + 1, i);
				tagStart = -1;
				// A character tag does not continue: c is replaced and drawn below like any other
				// character, with kerning and shadow.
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
						// The tag's alpha comes from the base colour, e.g. &lt;col=ff0000&gt; with
						// colour 0xff00ff00 gives 0xffff0000; a hex that does not parse keeps the
						// current colour.
						currentColour = parseColour(tag.substring(4), currentColour) | (colour & 0xff000000);
					} else if (tag.equals("/col")) {
						// Closing goes back to the colour the call was given, not to an outer
						// &lt;col&gt;, so nested colour tags do not stack.
						currentColour = colour;
					} else if (tag.startsWith("shad=")) {
						// The alpha here also comes from the text colour, not from the shadow
						// colour.
						currentShadow = parseColour(tag.substring(5), currentShadow) | (colour & 0xff000000);
					} else if (tag.equals("shad")) {
						// A bare &lt;shad&gt; gives a black shadow with the text colour's alpha,
						// e.g. colour 0xff00ff00 gives 0xff000000.
						currentShadow = colour & 0xff000000;
					} else if (tag.equals("/shad")) {
						// Goes back to the shadow the call was given, which may be -1, turning the
						// shadow off.
						currentShadow = shadowColour;
					} else if (tag.startsWith("img=") && images != null) {
						try {
							int index = Integer.parseInt(tag.substring(4));
							Drawable image = images[index];
							int raise = imageOffsets != null ? imageOffsets[index] : 0;
							// The image's bottom sits on the baseline, lifted by raise, e.g. y 50,
							// height 11 and raise 2 draw it from y 37.
							image.draw(x, y - image.getHeight() - raise);
							x += image.getWidth();
							// Resetting previous means no kerning and no random gap between an
							// image and the glyph after it.
							previous = -1;
						} catch (Exception e) {
							// A bad index or a missing image draws nothing, as GlyphFont measures it.
						}
					}
					// Tags other than the character tags draw nothing; only the colour, shadow or
					// pen position they changed stays.
					continue;
				}
			}
			int code = GlyphCodec.toCp1252(120, c) & 0xff;
			if (previous != -1) {
				x += font.getKerning(21, (char) code, previous);
				// Gaps come only between glyphs, never before the first one or right after an
				// image; maxGap > 0 also keeps nextInt from a bound of 0 or less, which would
				// throw.
				if (random != null && maxGap > 0) {
					// nextInt(maxGap + 1) is 0 to maxGap inclusive, e.g. maxGap 3 gives 0, 1, 2 or
					// 3.
					int gap = random.nextInt(maxGap + 1);
					x += gap;
					added += gap;
				}
			}
			if (currentShadow != -1) {
				// Shadow before glyph, one pixel down and right, so the glyph covers the shadow
				// where they overlap; both go through the same mask.
				drawMasked((char) code, x + 1, y - font.baseOffset + 1, currentShadow, true, mask, maskX, maskY);
			}
			drawMasked((char) code, x, y - font.baseOffset, currentColour, true, mask, maskX, maskY);
			// The advance is the glyph's width only; kerning and gaps were already added before
			// drawing.
			x += font.getCharWidth((byte) -46, code);
			previous = code;
		}
		return added;
	}

	/** The hex colour of a tag, or fallback when it is not a number. */
	private static int parseColour(String hex, int fallback) {
		try {
			// The mask keeps the low 24 bits, e.g. "ff8000" gives 0xff8000 and "1ff0000" gives
			// 0xff0000; eight hex digits such as "ffffffff" overflow an int and throw.
			return Integer.parseInt(hex, 16) & 0xffffff;
		} catch (NumberFormatException e) {
			// Any text that does not parse keeps the colour in force at that tag.
			return fallback;
		}
	}
}
