/**
 * A texture of the hardware renderer that sprites and glyph atlases draw from (GlTexture,
 * GlTexture4): texel uploads and reads, wrap and filter settings, its allocated size and the
 * conversion of texel positions to texture coordinates.
 */
interface CachedSprite {

	/** The texture coordinate along t of value texels. */
	float toTexCoordT(int guard, float value);

	/** The texture coordinate along s of value texels. */
	float toTexCoordS(float value, boolean guard);

	/** Whether the texture may repeat (wrap) its texels. */
	boolean supportsWrap(int guard);

	/** Sets the filter mode: Filters.DEFAULT for linear sampling, anything else for nearest. */
	void setFilter(byte guard, ObjectRenderer mode);

	/** Sets clamping or repeat along s and t. */
	void configure(boolean guard, boolean repeatS, boolean repeatT);

	/** Allocated width in texels. */
	int getWidth(boolean guard);

	/** Allocated height in texels. */
	int getHeight(int guard);

	/** Replaces a rectangle of texels with ARGB pixels. */
	void uploadPixels(int offset, int y, int width, int x, int rowLength, int[] pixels, int guard, int height);

	/** Replaces a rectangle of texels with byte pixels in the given format. */
	void uploadBytes(int offset, int x, int rowLength, int height, int y, byte[] pixels, Tracker format, int width, byte guard);

	/** Reads the texels back as ARGB pixels. */
	void downloadPixels(int offset, int[] dest, int startRow, int reserved, int guard, int rows, int stride);

	/**
	 * Sets the speeds the texture scrolls at, in the units of TextureDef.scrollU and scrollV (0 for
	 * a still texture). The guard is unused.
	 */
	void setScroll(boolean guard, byte u, byte v);
}
