/**
 * The software renderer's clip shape (SoftwareRenderer.createClipShape): for each row of an area,
 * where its visible run starts and how many pixels it covers. Sprites and glyphs drawn through it
 * keep to those runs (AlphaSprite, SpriteRenderer, ClippedSpriteRenderer, SpanRasterizer).
 */
final class ByteConstants extends RenderState {
	/** Start of the visible run of each row, from the left edge of the area. */
	int[] rowOffsets;
	/** Width of the visible run of each row. */
	int[] rowWidths;
	/** One of the shader profiles TransformFlags.selectProfile picks by version (kind 2, version 8 and up). */
	static ActiveBuffer level;
	static int oakCount;
	/**
	 * The default of the 256-entry table StateFlag.resetState puts back in ArchiveSource.kelpData at
	 * logout (Downloader.deltaLoader copies it): all zero, as the four shared palettes it makes
	 * beside it.
	 */
	static short[] irisData = new short[256];

	/** The shape of a width by height area with the given runs. */
	ByteConstants(int width, int height, int[] rowOffsets, int[] rowWidths) {
		// The arrays are kept by reference and not copied; width and height are not stored.
		this.rowOffsets = rowOffsets;
		this.rowWidths = rowWidths;
	}
}
