/**
 * The ground of one plane of the scene: a grid of width by length tiles, each tileSize (1 <<
 * tileShift) units wide, with a height at every tile corner. The renderers subclass it to build and
 * draw the ground mesh (TerrainRenderer for OpenGL, TerrainChunk for Direct3D, TerrainTileRenderer
 * in software, RenderModel natively). Also holds the menu entry whose action waits for the next
 * tick (selectedEntry).
 */
abstract class GL {

	/** Tiles along x. */
	int width;
	/** Tiles along z. */
	int length;
	/** Units a tile spans. */
	int tileSize;
	/** log2 of tileSize. */
	int tileShift;
	/** Height of each tile corner, by x and z: (width + 1) by (length + 1). */
	int[][] heights;

	/** A menu entry whose action FlagHolder performs on the next tick; null when none waits. */
	static SceneObject4 selectedEntry;

	GL(int width, int length, int tileSize, int[][] heights) {
		this.width = width;
		this.length = length;
		this.tileSize = tileSize;
		int shift = 0;
		// Finds the smallest shift with 1 << shift >= tileSize: 128 gives 7, and a size of 1 or
		// less gives 0. heightAt's mask tileSize - 1 and its shift agree only for power-of-two
		// sizes; 100 also gives 7.
		while (1 << shift < tileSize) {
			shift++;
		}
		this.tileShift = shift;
		// The array is stored by reference, not copied, so later writes to it show in heightAt.
		this.heights = heights;
	}

	/** Height of the corner at tile x, z (given z first). guard is not used. */
	final int getHeight(int z, int x, byte guard) {
		// Indexed [x][z], the reverse of the parameter order, so callers pass z first.
		return heights[x][z];
	}

	/**
	 * Height of the ground at (x, z) in units, interpolated between the four corners of its tile;
	 * 0 off the grid. guard is not used.
	 */
	final int heightAt(int x, int z, int guard) {
		// The arithmetic shift floors, so a negative x gives a negative tile and falls into the 0
		// case below.
		int tileX = x >> tileShift;
		int tileZ = z >> tileShift;
		// The upper tests stop at width - 1 and length - 1 because the interpolation also reads
		// corners tileX + 1 and tileZ + 1, which heights holds for the last tile.
		if (tileX < 0 || tileZ < 0 || tileX > width - 1 || tileZ > length - 1) {
			return 0;
		}
		// The mask gives the offset inside the tile: with tileSize 128, x 300 gives tileX 2 and
		// fracX 44.
		int fracX = x & tileSize - 1;
		int fracZ = z & tileSize - 1;
		// Interpolates along x on the tile's lower-z edge. The >> binds looser than + and *, so it
		// divides the whole sum: corners 0 and 128 with fracX 32 give (0*96 + 128*32) >> 7 = 32.
		int near = heights[tileX][tileZ] * (tileSize - fracX) + heights[tileX + 1][tileZ] * fracX >> tileShift;
		int far = heights[tileX][tileZ + 1] * (tileSize - fracX) + heights[tileX + 1][tileZ + 1] * fracX >> tileShift;
		// Blends the two edge heights by fracZ the same way; with fracX and fracZ both 0, the
		// corner height comes back exactly.
		return near * (tileSize - fracZ) + far * fracZ >> tileShift;
	}

	/**
	 * Height of the scene ground at (x, z) on plane, taking the plane above where the tile is a bridge
	 * (bit 2 of LocLoader.modelBytes on plane 1); 0 off the loaded map. guard is not used.
	 */
	static final int getTileHeight(int z, byte guard, int x, int plane) {
		// Scene units become tiles with SceneObject4.sceneCount as the shift, and the bounds use
		// ByteCodec.poolSize along x and Bounds.height along z.
		int tileX = x >> SceneObject4.sceneCount;
		int tileZ = z >> SceneObject4.sceneCount;
		if (tileX < 0 || tileZ < 0 || tileX > ByteCodec.poolSize - 1 || tileZ > Bounds.height - 1) {
			return 0;
		}
		int level = plane;
		// The bridge bit is always read from plane 1's flags, whatever plane asks, and level < 3
		// keeps the raised level at 3 at most.
		if (level < 3 && (LocLoader.modelBytes[1][tileX][tileZ] & 2) != 0) {
			level++;
		}
		// The chosen plane's ground does the corner interpolation in its own heightAt.
		return TileRenderer4.cachedSprites[level].heightAt(x, z, 0);
	}

	/** Darkens the ground light at corner x, z by value (a shadow cast on it). */
	abstract void applyShadow(int x, int z, int value);

	/** Ends the building: the tiles added so far make the mesh that is drawn. */
	abstract void finish();

	/** Adds a tile of faces whose vertices are given per face corner. */
	abstract void addTile(int tileX, int tileZ, int[] vertexX, int[] vertexY, int[] vertexZ, int[] vertexDepths,
			int[] faceA, int[] faceB, int[] faceC, int[] faceColours, int[] faceBlendColours, int[] faceTextures,
			int[] faceTextureScales, int mixColour, int maxDepth, int reserved, boolean reservedFlag);

	/** Adds a tile whose faces blend between colours given per vertex. */
	abstract void addBlendedTile(int tileX, int tileZ, int[] vertexX, int[] vertexY, int[] vertexZ, int[] vertexDepths,
			int[] colours, int[] blendColours, int[] textures, int[] textureScales, int mixColour, int maxDepth,
			int reserved, boolean reservedFlag);

	/** Lights the ground around light (its data gives the tiles it reaches). */
	abstract void applyShading(Camera2 light, int[] data);

	/** Marks tile x, z to be drawn again. */
	abstract void clearTile(int x, int z);

	/** Draws the visible tiles around tileX, tileZ, mask marking them, with fog and a lit distance. */
	abstract void drawLayerTiles(int tileX, int tileZ, int tilesVisible, boolean[][] mask, boolean useFog, int litDistance, int flags);

	/** Draws the visible tiles around tileX, tileZ, mask marking them. */
	abstract void drawLayerTiles(int tileX, int tileZ, int tilesVisible, boolean[][] mask, boolean useFog, int flags);

	/** Draws the tiles of a rectangle seen from above (the minimap and map views). */
	abstract void renderLayer(int screenX, int screenY, int scale, int minTileX, int minTileZ, int maxTileX, int maxTileZ, boolean[][] mask);

	/** Whether the footprint of a model at (x, y, z) is shadowed on this ground. */
	abstract boolean canDraw(Loader2 footprint, int x, int y, int z, int depth, boolean bridged);

	/** Casts the shadow of a model footprint at (x, y, z) on this ground. */
	abstract void attachRenderable(Loader2 footprint, int x, int y, int z, int depth, boolean bridged);

	/** Takes the shadow of a model footprint at (x, y, z) off this ground. */
	abstract void detachRenderable(Loader2 footprint, int x, int y, int z, int depth, boolean bridged);

	/** The footprint that casts on tile x, z, or footprint when none does. */
	abstract Loader2 findRenderable(int x, int z, Loader2 footprint);
}
