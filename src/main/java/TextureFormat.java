/** Texture formats of the hardware toolkit. */
final class TextureFormat {
	/** The alpha format that glyph atlases ask the toolkit for. */
	static int ALT_FLAG_ONE = 1;
}
