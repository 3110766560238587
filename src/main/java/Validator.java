/**
 * Font metrics LevelSelector loads while the client starts (font ChatMenu.drawCount).
 */
final class Validator {
	static GlyphFont cache;
}
