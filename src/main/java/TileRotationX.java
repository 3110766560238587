/**
 * Turns the x of a tile inside an 8 by 8 chunk (0 to 7) with the chunk, as the map loaders place a
 * chunk turned by rotation quarter turns clockwise: a tile (x, z) goes to (z, 7 - x) for each turn.
 * Resampler.mixIndex gives the z; GeometryCache.rotateValue and TextureCube.rotateCoord do the same
 * for fine positions inside the chunk (0 to 4095).
 */
final class TileRotationX {

	/**
	 * guard plays no part in the result.
	 */
	static final int rotate(int x, byte guard, int rotation, int z) {
		// Masks to 0..3, so rotation 5 acts as 1 and -1 acts as 3.
		rotation &= 3;
		if (rotation == 0)
			return x;
		if (rotation == 1)
			return z;
		// Two turns send x to 7 - x, so 2 becomes 5.
		if (rotation == 2)
			return 7 - x;
		// Three turns send (x, z) to (7 - z, x), so x becomes 7 - z.
		return 7 - z;
	}

	private TileRotationX() {
	}
}
