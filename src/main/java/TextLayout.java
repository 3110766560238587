/**
 * The font metrics that the map labels are wrapped with (splitLines into TextBuffers.lines).
 */
final class TextLayout {

	/**
	 * Null until assigned; label wrapping needs it set before splitting lines.
	 */
	static GlyphFont metrics;
}
