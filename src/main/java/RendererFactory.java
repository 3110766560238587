/**
 * Makes the toolkit's renderer of a font: its metrics (FaceKeys.loadFont) with its glyph images
 * (group id of the sprite archive, ProfileLevel4.spriteArchive).
 */
final class RendererFactory {

	/**
	 * The renderer of font id for toolkit, or null while its metrics or glyphs are not loaded. alpha
	 * keeps the glyphs' alpha channel; guard is the callers' and is not used.
	 */
	static final BaseRenderer createRenderer(RenderBase toolkit, boolean alpha, int guard, int id) {
		// Both files are fetched before either is checked, so neither load has to wait for the
		// other to finish first.
		GlyphFont metrics = FaceKeys.loadFont(guard, id, toolkit);
		CacheEntry[] glyphs = CacheEntry.loadSpriteSheet(ProfileLevel4.spriteArchive, id, 0);
		// Null from either fetch means that file is not loaded yet; the caller gets no renderer
		// rather than one with missing metrics or glyphs.
		if (metrics == null || glyphs == null) {
			return null;
		}
		// alpha is passed through unchanged; the toolkit builds its own kind of renderer from the
		// metrics and glyph images.
		return toolkit.createBaseRenderer(metrics, glyphs, alpha);
	}

	private RendererFactory() {
	}
}
