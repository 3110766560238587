/**
 * The plain colour layer of a texture: a texture operation without inputs that gives one colour
 * over the whole image. OverlayTileSet makes three of them for a texture that has no operations of
 * its own: white colour and alpha, and black brightness. The class also holds statics of the scene.
 */
final class ColourLayerImpl extends BaseFilter {

	/**
	 * The scene actors that are tested tile by tile when the scene is drawn (TileShapeTable adds
	 * them, LayerConfig.count of them).
	 */
	static LabelOverlay[] layers;

	/** Half the size of a tile in scene units (WorldInitializer sets it from the tile size). */
	static int halfTileSize;

	/**
	 * The half diagonal of a tile: a light region covers a tile when the tile lies this far inside its
	 * radius (EntityModel.markRegion).
	 */
	static int margin;

	/** LayerValues.current kept over the render workers' pass (ParticleSprite.renderScene). */
	static int[] savedValues = new int[4];

	/** Yaw of the model turned in the renderer's speed test (ModelData2). */
	static int yaw;

	/** The visible tiles of each plane for the render workers; WorldInitializer sizes it. */
	static boolean[][][] planeVisibility;

	/** The colour's channels in fixed point, 4096 for full. */
	private final int red;
	/**
	 * Like red, it is fixed at construction, so every row this layer gives holds the same colour.
	 */
	private final int green;
	private final int blue;

	/** A white layer. */
	ColourLayerImpl() {
		// 0xffffff gives 4096 in all three channels.
		this(0xffffff);
	}

	/** A layer of the RGB colour rgb. */
	ColourLayerImpl(int rgb) {
		super(0, false);
		// Each channel scales the 0..255 byte to 0..4096 with integer division: 0xff gives 255 *
		// 4096 / 255 = 4096, and 0x80 gives 524288 / 255 = 2056, rounded down.
		red = (rgb >> 16 & 0xff) * 4096 / 255;
		green = (rgb >> 8 & 0xff) * 4096 / 255;
		blue = (rgb & 0xff) * 4096 / 255;
	}

	final int[][] getColourRow(int y, byte guard) {
		// Only a row the cache reports dirty is written; a clean row already holds the constant
		// channels and comes back as it is.
		int[][] row = rowCache.getRows(y, (byte) -74);
		if (rowCache.dirty) {
			for (int x = 0; x < TextureDims.width; x++) {
				// Rows 0, 1 and 2 are the red, green and blue channels, each TextureDims.width
				// entries wide.
				row[0][x] = red;
				row[1][x] = green;
				row[2][x] = blue;
			}
		}
		return row;
	}
}
