/**
 * The setting of the mouse-over text's drawing (GameState2): the widest gap, in pixels, that the
 * time-seeded TheoraDecoder.random puts before each glyph after the first (BaseRenderer.drawMenu and
 * the mouse-over drawText). The width is the project's own: the first commit does not give it.
 */
final class TooltipFont {
	/** The widest gap before a glyph of the mouse-over text. */
	static int maxGlyphGap = 1;
}
