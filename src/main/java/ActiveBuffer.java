/**
 * A font of the world map (the element names, the pinned labels), drawn on whichever toolkit the map
 * is drawn with: its metrics (GlyphFont) measure the text, and a renderer of the font made for the
 * toolkit (RendererFactory.createRenderer) draws it; the renderer is made again when the toolkit
 * changes. Text lines are centred on x, with y the top of the line.
 */
final class ActiveBuffer {

	/** The group of the font in the font archive. */
	private final int fontId;
	/**
	 * Glyph metrics; their baseOffset and lineOffset give the heights below.
	 */
	private final GlyphFont metrics;
	/** The toolkit renderer was made for. */
	private RenderBase toolkit;
	/**
	 * Null until the first drawText, and null again while createRenderer gives none.
	 */
	private BaseRenderer renderer;

	ActiveBuffer(int fontId, GlyphFont metrics) {
		this.fontId = fontId;
		this.metrics = metrics;
	}

	/** The height of the letters above the baseline. */
	final int getTextHeight() {
		return metrics.baseOffset;
	}

	/** The distance from one line of text to the next (ascent plus descent). */
	final int getLineSpacing() {
		return metrics.baseOffset + metrics.lineOffset;
	}

	/** The width of text in this font. */
	final int measure(String text) {
		// No images are passed, so only the text is measured.
		return metrics.measureWidthWithImages(text, null, 31033);
	}

	/**
	 * Draws text centred on x, with the top of the line at y, in colour; shadow draws a black shadow
	 * one pixel down and right. Nothing is drawn while the font's glyphs are not loaded.
	 */
	final void drawText(RenderBase toolkit, String text, int x, int y, int colour, boolean shadow) {
		// A renderer belongs to one toolkit, so a change of toolkit remakes it; a null renderer is
		// retried on every call.
		if (this.toolkit != toolkit || renderer == null) {
			renderer = RendererFactory.createRenderer(toolkit, true, 0, fontId);
			this.toolkit = toolkit;
		}
		if (renderer != null) {
			// baseOffset moves the baseline below the line's top: y 10 with baseOffset 12 draws
			// the baseline at 22. The third argument is 0 with a shadow and -1 without.
			renderer.drawCentered(colour, text, shadow ? 0 : -1, 0, y + metrics.baseOffset, x);
		}
	}
}
