/**
 * A layer of a procedural image (SceneLoader2.layers): each layer is drawn into the image grid in
 * one of three ways, chosen by which of its colours are set: outline only, fill and outline, or
 * fill only. ShapeRenderer is one kind.
 * The class also holds the byte span fill of TriangleRasterizer3 and the resource index that
 * PacketQueue.init stores.
 */
abstract class TerrainLoader {
	/** Colour of the layer's outline, or negative when it has none. */
	int outlineColour;
	/** Colour the layer is filled with, or negative when it is not filled. */
	int fillColour;
	/** Alpha of the fill. */
	int fillAlpha;

	/** The resource index of the cache; PacketQueue.init sets it. */
	static ArchiveCache2 resourceIndex;
	static int fillCount;

	TerrainLoader(int outlineColour, int fillColour, int fillAlpha) {
		this.outlineColour = outlineColour;
		this.fillColour = fillColour;
		this.fillAlpha = fillAlpha;
	}

	/** Draws a layer that has an outline but no fill; the first argument is a guard. */
	abstract void render(int guard, int rows, int columns);

	/** Draws a layer that has an outline and a fill; the middle argument is a guard. */
	abstract void blit(int columns, int guard, int rows);

	/** Draws a layer that has a fill but no outline; the last argument is a guard. */
	abstract void draw(int rows, int columns, int guard);

	/**
	 * Marks the pixels start (inclusive) to end (exclusive) of the row that begins at rowOffset:
	 * TriangleRasterizer3 fills triangles into its coverage mask with it.
	 */
	static final void fillRow(byte[] pixels, int start, int guard, int unused, int end, int rowOffset) {
		fillCount++;
		for (int x = start; x < end; x++) {
			pixels[rowOffset + x] = 1;
		}
	}
}
