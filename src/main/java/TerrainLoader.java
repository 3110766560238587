/**
 * A layer of a procedural image (SceneLoader2.layers): each layer is drawn into the image grid in
 * one of three ways, chosen by which of its tile coordinates are set. ShapeRenderer is one kind.
 * The class also holds the byte span fill of TriangleRasterizer3 and the resource index that
 * PacketQueue.init stores.
 */
abstract class TerrainLoader {
	/** Tile column of the layer, or negative when it has none. */
	int tileX;
	/** Tile row of the layer, or negative when it has none. */
	int tileY;
	/** Third cell coordinate the layer was made with. */
	int tileZ;
	/** Colour of the layer's outline. */
	int outlineColour;
	/** Colour the layer is filled with. */
	int fillColour;
	/** Alpha of the fill. */
	int fillAlpha;

	/** The resource index of the cache; PacketQueue.init sets it. */
	static ArchiveCache2 resourceIndex;
	static int fillCount;

	TerrainLoader(int tileX, int tileY, int tileZ) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.tileZ = tileZ;
	}

	/** Draws a layer that has a column but no row; the first argument is a guard. */
	abstract void render(int guard, int rows, int columns);

	/** Draws a layer that has a column and a row; the middle argument is a guard. */
	abstract void blit(int columns, int guard, int rows);

	/** Draws a layer that has a row; the last argument is a guard. */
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
