/**
 * The collision map of one plane of the loaded map (PlaneMaps.maps; TileShapeTable.createGrid
 * makes them): one flag word per tile, which the route finders (RenderState3.findRoute,
 * ObjectRenderer.findPath), the minimap and the map icons read. MapRegion adds and removes the
 * locations' flags as it places and removes them; the terrain decoder (SceneRenderer) marks the
 * tiles that can't be walked on.
 * <p>
 * The array starts at tile (offsetX, offsetY), one tile before the map, and reaches five tiles
 * past it; reset blocks those border tiles. The flag bits:
 * <ul>
 * <li>walls, by the side of the tile they stand on: 0x1 north-west corner, 0x2 north, 0x4
 * north-east corner, 0x8 east, 0x10 south-east corner, 0x20 south, 0x40 south-west corner, 0x80
 * west; 0x100 an object on the tile;</li>
 * <li>the same nine shifted left by 9 (0x200 to 0x20000) for those that also stop projectiles;</li>
 * <li>the same nine shifted left by 22 (0x400000 to 0x40000000) for those the route finders keep
 * to: all but the ones a definition marks solid (ModelDefinition.solid), which the route finder
 * may pass;</li>
 * <li>0x40000 a blocking ground decoration, 0x200000 a tile that can't be walked on.</li>
 * </ul>
 * Rotations turn clockwise from the west: a straight wall (shape 0) of rotation 0 stands on the
 * west side of its tile, 1 on the north, 2 on the east and 3 on the south; a corner post (shapes 1
 * and 3) of rotation 0 stands in the north-west corner, 1 north-east, 2 south-east, 3 south-west;
 * a corner wall (shape 2) covers the sides of rotations r and r + 1.
 */
final class ViewportState {

	/** The flag word of each tile, by x and z less the offsets. */
	int[][] flags;
	/** The tile x and z of flags[0][0]. */
	int offsetX;
	int offsetY;
	/** The array's size in tiles along x and z. */
	int width;
	int height;

	/** The file of the shared interface sprites that DefinitionLoader.applyState sets and LevelSelector loads. */
	static int fileId;
	/** The fog colour of the scene, as the environment fade (SampleMixer2.tickFade) blends it. */
	static int fogColour;
	/** The light type definitions of the map lights (MapRegion reads them for lights of shape 31). */
	static LightTypeLoader lightTypes;

	/** Wall bits on the tile itself and on the tile across, for each side: west, north, east, south. */
	private static final int[] SIDE = { 0x80, 0x2, 0x8, 0x20 };
	/**
	 * ACROSS[s] is the bit the neighbour across side s gets: a west wall (0x80) sets the east bit
	 * 0x8 on the tile to the west.
	 */
	private static final int[] ACROSS = { 0x8, 0x20, 0x80, 0x2 };
	/** Corner bits on the tile and on the tile diagonally across: north-west, north-east, south-east, south-west. */
	private static final int[] CORNER = { 0x1, 0x4, 0x10, 0x40 };
	/**
	 * A north-west post (0x1) likewise marks the south-east corner 0x10 of the tile diagonally to
	 * the north-west.
	 */
	private static final int[] CORNER_ACROSS = { 0x10, 0x40, 0x1, 0x4 };
	/** Tile steps to the tile across each side (west, north, east, south) and each corner. */
	private static final int[] SIDE_DX = { -1, 0, 1, 0 };
	private static final int[] SIDE_DZ = { 0, 1, 0, -1 };
	private static final int[] CORNER_DX = { -1, 1, 1, -1 };
	private static final int[] CORNER_DZ = { 1, 1, -1, -1 };

	/**
	 * These three are plain-layer bits. Walls and objects also get shifted copies, for example
	 * OBJECT << 9 is 0x20000 and OBJECT << 22 is 0x40000000, but DECORATION and FLOOR never do in
	 * this class.
	 */
	private static final int OBJECT = 0x100;
	private static final int DECORATION = 0x40000;
	private static final int FLOOR = 0x200000;
	private static final int PROJECTILE_SHIFT = 9;
	private static final int ROUTE_SHIFT = 22;

	/** Clears every tile of the map and blocks the border tiles around it. */
	final void reset(int guard) {
		// This works in array indexes, not tile coordinates: index 0 is the border before the map
		// and the last five are past it, so width 104 blocks x 99 to 103. Border tiles are set to
		// FLOOR alone, which wipes any other bits.
		for (int x = 0; x < this.width; x++) {
			for (int z = 0; z < this.height; z++) {
				if (x == 0 || z == 0 || x >= this.width - 5 || z >= this.height - 5)
					this.flags[x][z] = FLOOR;
				else
					this.flags[x][z] = 0;
			}
		}
	}

	/** Clears all flags of tile (x, z). */
	final void clearTile(int x, int guard, int z) {
		// Like markTile, the ground-block methods and routeWall, this indexes the array directly,
		// so a tile off the array throws ArrayIndexOutOfBoundsException where change would skip
		// it.
		this.flags[x - this.offsetX][z - this.offsetY] = 0;
	}

	/** Marks tile (x, z) as one that can't be walked on. */
	final void markTile(int z, byte guard, int x) {
		// The bit is ORed in, so walls and objects on the tile are kept; in this class only
		// clearTile and reset take it off.
		this.flags[x - this.offsetX][z - this.offsetY] |= FLOOR;
	}

	/** Marks the blocking ground decoration of tile (x, z). */
	final void addGroundBlock(int z, int guard, int x) {
		this.flags[x - this.offsetX][z - this.offsetY] |= DECORATION;
	}

	final void removeGroundBlock(int z, int x, int guard) {
		// Only the decoration bit is cleared, so walls, objects and FLOOR on the tile stay.
		this.flags[x - this.offsetX][z - this.offsetY] &= ~DECORATION;
	}

	/** Adds a wall of the shape and rotation at tile (x, z). */
	final void addWall(int z, int guard, boolean blocksProjectiles, int shape, int x, int rotation, boolean solid) {
		// The layers are worked out first, and then setWall writes the same side bits once per
		// layer.
		setWall(x, z, shape, rotation, wallLayers(blocksProjectiles, solid), true);
	}

	final void removeWall(int x, int z, byte guard, boolean blocksProjectiles, boolean solid, int shape,
			int rotation) {
		// The flags must match those of the add, or a layer stays set. Bits are flags, not counts,
		// so this also clears a side that another wall set.
		setWall(x, z, shape, rotation, wallLayers(blocksProjectiles, solid), false);
	}

	/**
	 * Adds an object covering width tiles along x and length tiles along z from (x, z); the tiles
	 * outside the map are left alone.
	 */
	final void addObject(int x, boolean blocksProjectiles, boolean solid, int z, int length, int width, boolean guard) {
		// Width and length are used as given, not swapped for rotation as removeObject does, and
		// guard is not used.
		setObject(x, z, width, length, objectBits(blocksProjectiles, solid), true);
	}

	/** Removes an object whose unturned size is width by length, turned by rotation. */
	final void removeObject(int length, int guard, int z, int width, boolean blocksProjectiles, int x, int rotation,
			boolean solid) {
		// An odd rotation is a quarter turn, so a 2 by 3 object at rotation 1 or 3 clears 3 tiles
		// along x and 2 along z.
		if ((rotation & 1) != 0) {
			int swap = width;
			width = length;
			length = swap;
		}
		setObject(x, z, width, length, objectBits(blocksProjectiles, solid), false);
	}

	/** The shifts of the flag layers a wall or object sets: the plain one, projectiles, routes. */
	private static int[] wallLayers(boolean blocksProjectiles, boolean solid) {
		// Slot 0 keeps Java's default 0, the plain layer; blocksProjectiles with not solid gives
		// {0, 9, 22}, and solid alone gives {0}.
		int count = 1 + (blocksProjectiles ? 1 : 0) + (solid ? 0 : 1);
		int[] layers = new int[count];
		int i = 1;
		if (blocksProjectiles)
			layers[i++] = PROJECTILE_SHIFT;
		if (!solid)
			layers[i] = ROUTE_SHIFT;
		return layers;
	}

	private static int objectBits(boolean blocksProjectiles, boolean solid) {
		// The same layers are folded into one mask: blocksProjectiles with not solid gives 0x100 |
		// 0x20000 | 0x40000000.
		int bits = OBJECT;
		if (blocksProjectiles)
			bits |= OBJECT << PROJECTILE_SHIFT;
		if (!solid)
			bits |= OBJECT << ROUTE_SHIFT;
		return bits;
	}

	private final void setObject(int x, int z, int width, int length, int bits, boolean add) {
		// This covers x to x + width - 1 and z to z + length - 1, and a zero or negative size
		// changes nothing.
		for (int tileX = x; tileX < x + width; tileX++) {
			for (int tileZ = z; tileZ < z + length; tileZ++)
				change(tileX, tileZ, bits, add);
		}
	}

	/** Sets or clears the bits of a wall on its tile and on the tiles on the other side of it. */
	private final void setWall(int x, int z, int shape, int rotation, int[] layers, boolean add) {
		// Masking keeps rotation in 0..3 for the tables, so 5 acts as 1 and -1 acts as 3.
		rotation &= 3;
		for (int i = 0; i < layers.length; i++) {
			int shift = layers[i];
			if (shape == 0 || shape == 2) {
				int sides = shape == 0 ? 1 : 2;
				// A corner wall takes rotation and the next side, wrapping by & 3, so rotation 3
				// marks south and then west.
				for (int side = rotation; side < rotation + sides; side++) {
					int s = side & 3;
					// Each side is marked on both tiles, so a test from either tile sees it; a
					// west wall at (10, 5) sets 0x80 there and 0x8 on (9, 5).
					change(x, z, SIDE[s] << shift, add);
					change(x + SIDE_DX[s], z + SIDE_DZ[s], ACROSS[s] << shift, add);
				}
			} else if (shape == 1 || shape == 3) {
				// Shapes 1 and 3 are marked the same way, and any other shape sets no bits.
				change(x, z, CORNER[rotation] << shift, add);
				change(x + CORNER_DX[rotation], z + CORNER_DZ[rotation], CORNER_ACROSS[rotation] << shift, add);
			}
		}
	}

	private final void change(int x, int z, int bits, boolean add) {
		int ix = x - this.offsetX;
		int iz = z - this.offsetY;
		// Off-array tiles are skipped without error, so anything at the map's edge marks only its
		// in-map part.
		if (ix < 0 || iz < 0 || ix >= this.width || iz >= this.height)
			return;
		if (add)
			this.flags[ix][iz] |= bits;
		else
			this.flags[ix][iz] &= ~bits;
	}

	/** True when the route wall bits of tile (x, z) have any of bits (a plain-layer mask). */
	private final boolean routeWall(int x, int z, int bits) {
		// bits is a plain-layer mask that is shifted up here, so 0x8 tests 0x2000000, the
		// route-layer east wall.
		return (this.flags[x - this.offsetX][z - this.offsetY] & bits << ROUTE_SHIFT) != 0;
	}

	/**
	 * The side of tile (targetX, targetZ) that a sizeX by sizeZ mover at (x, z) stands beside (0
	 * west, 1 north, 2 east, 3 south), setting adjacent[0..1] to the mover's tile that touches the
	 * target; -2 when the mover covers the target, -1 when it is not beside it.
	 */
	private static int sideOf(int targetX, int targetZ, int sizeX, int sizeZ, int x, int z, int[] adjacent) {
		boolean inX = targetX >= x && targetX < x + sizeX;
		boolean inZ = targetZ >= z && targetZ < z + sizeZ;
		if (inX && inZ)
			return -2;
		// For example, with target (10, 5) and a 2 by 2 mover at (8, 5), 8 + 2 is 10, which gives
		// side 0 with adjacent (9, 5).
		if (inZ && x + sizeX == targetX) {
			adjacent[0] = targetX - 1;
			adjacent[1] = targetZ;
			return 0;
		}
		if (inX && z == targetZ + 1) {
			adjacent[0] = targetX;
			adjacent[1] = targetZ + 1;
			return 1;
		}
		if (inZ && x == targetX + 1) {
			adjacent[0] = targetX + 1;
			adjacent[1] = targetZ;
			return 2;
		}
		if (inX && z + sizeZ == targetZ) {
			adjacent[0] = targetX;
			adjacent[1] = targetZ - 1;
			return 3;
		}
		return -1;
	}

	/**
	 * True when a size by size mover at (x, z) can reach the wall of the shape and rotation at
	 * (targetX, targetZ): from the wall's own tile, from across a straight or corner wall's side,
	 * or from beside the tile where no wall stands between (a straight wall is not reached from
	 * behind, a corner wall only from its tile or across its sides).
	 */
	final boolean reachesWall(int shape, int targetX, int size, int targetZ, boolean guard, int rotation, int x,
			int z) {
		int[] adjacent = new int[2];
		int side = sideOf(targetX, targetZ, size, size, x, z, adjacent);
		// Overlap always reaches the wall, and a mover that is not beside the tile never does.
		if (side == -2)
			return true;
		if (side < 0)
			return false;
		rotation &= 3;
		if (shape == 0 || shape == 2) {
			// Standing across the wall's own side reaches it, so a rotation 0 straight wall on the
			// west is reached from side 0.
			if (side == rotation || shape == 2 && side == (rotation + 1 & 3))
				return true;
			// A corner wall refuses its other two sides, and a straight wall refuses the side
			// opposite it, which is side 2 for rotation 0.
			if (shape == 2 || side == (rotation + 2 & 3))
				return false;
		}
		// Otherwise the mover's touching tile must lack the route wall facing the target; side 0
		// tests ACROSS[0], that tile's east bit 0x8.
		return !routeWall(adjacent[0], adjacent[1], ACROSS[side]);
	}

	/**
	 * True when a size by size mover at (x, z) can reach the wall decoration of the shape and
	 * rotation at (targetX, targetZ): from its tile, or from beside the tile where no wall stands
	 * between; a decoration on a side (shapes 4 and 5) is not reached from across that side.
	 */
	final boolean reachesDecoration(int z, int x, byte guard, int size, int targetX, int targetZ, int shape,
			int rotation) {
		int[] adjacent = new int[2];
		int side = sideOf(targetX, targetZ, size, size, x, z, adjacent);
		if (side == -2)
			return true;
		if (side < 0)
			return false;
		// For example, shape 4 at rotation 2 refuses a mover on side 2, the east, and other shapes
		// skip this test.
		if ((shape == 4 || shape == 5) && side == (rotation & 3))
			return false;
		return !routeWall(adjacent[0], adjacent[1], ACROSS[side]);
	}

	/**
	 * True when a size by size mover at (x, z) can reach the object of targetWidth by targetLength
	 * tiles at (targetX, targetZ) whose blocked sides are access (1 north, 2 east, 4 south, 8 west).
	 */
	final boolean reachesObject(int targetWidth, int size, int targetX, int targetLength, int access, int targetZ,
			int z, int guard, int x) {
		return reachesArea(32, targetWidth, targetLength, size, access, size, targetZ, targetX, z, x);
	}

	/**
	 * True when a sizeX by sizeZ mover at (x, z) covers the area of targetWidth by targetLength
	 * tiles at (targetX, targetZ), or stands beside one of its sides that access leaves open (1
	 * north, 2 east, 4 south, 8 west) with no wall between on at least one of the tiles it shares
	 * with that side.
	 */
	final boolean reachesArea(int guard, int targetWidth, int targetLength, int sizeX, int access, int sizeZ,
			int targetZ, int targetX, int z, int x) {
		// Ends are exclusive, so a 1 by 1 target at (10, 5) spans only x 10 and z 5.
		int targetEndX = targetX + targetWidth;
		int targetEndZ = targetZ + targetLength;
		int endX = x + sizeX;
		int endZ = z + sizeZ;
		boolean overlapX = x < targetEndX && endX > targetX;
		boolean overlapZ = z < targetEndZ && endZ > targetZ;
		if (overlapX && overlapZ)
			return true;
		// When the mover is to the west and that side is open, each shared row is tested on the
		// mover's eastmost column for an east-facing route wall.
		if (overlapZ && endX == targetX && (access & 8) == 0) {
			// Rows span the overlap of both z ranges, so a mover over z 3 to 5 and a target over z
			// 5 to 6 share only row 5.
			for (int row = Math.max(z, targetZ); row < Math.min(endZ, targetEndZ); row++) {
				if (!routeWall(endX - 1, row, 0x8))
					return true;
			}
		}
		// The east, south and north tests mirror this, each checking the mover's edge tiles that
		// face the target with 0x80, 0x2 and 0x20.
		if (overlapZ && x == targetEndX && (access & 2) == 0) {
			for (int row = Math.max(z, targetZ); row < Math.min(endZ, targetEndZ); row++) {
				if (!routeWall(x, row, 0x80))
					return true;
			}
		}
		if (overlapX && endZ == targetZ && (access & 4) == 0) {
			for (int column = Math.max(x, targetX); column < Math.min(endX, targetEndX); column++) {
				if (!routeWall(column, endZ - 1, 0x2))
					return true;
			}
		}
		if (overlapX && z == targetEndZ && (access & 1) == 0) {
			for (int column = Math.max(x, targetX); column < Math.min(endX, targetEndX); column++) {
				if (!routeWall(column, z, 0x20))
					return true;
			}
		}
		// One unwalled shared tile on an open side is enough, and otherwise the result is false,
		// including when the mover is not beside the area.
		return false;
	}
}
