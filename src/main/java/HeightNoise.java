/**
 * Procedural ground height for tiles whose record gives no height: smooth value noise over the
 * region-wide tile coordinates, so neighbouring tiles get close heights and the same tile always gets
 * the same one.
 */
final class HeightNoise {

	/**
	 * Returns a height step from 10 to 60 (SceneRenderer stores it times -32) for tile (x, y). guard is
	 * not used.
	 */
	static final int sample(int x, int guard, int y) {
		int value = smooth(x + 45365, y + 91923, 4) - 128 + (smooth(x + 10294, y + 37821, 2) - 128 >> 1)
				+ (smooth(x, y, 1) - 128 >> 2);
		value = 35 + (int) (value * 0.3);
		if (value < 10) {
			return 10;
		}
		return value > 60 ? 60 : value;
	}

	/**
	 * Noise at (x, y) on a lattice of the given spacing, blended between the four lattice values
	 * around it with cosine weights; 0 to 255.
	 */
	private static int smooth(int x, int y, int spacing) {
		int cellX = Math.floorDiv(x, spacing);
		int cellY = Math.floorDiv(y, spacing);
		int fx = Math.floorMod(x, spacing) * 65536 / spacing;
		int fy = Math.floorMod(y, spacing) * 65536 / spacing;
		int top = blend(lattice(cellX, cellY), lattice(cellX + 1, cellY), fx);
		int bottom = blend(lattice(cellX, cellY + 1), lattice(cellX + 1, cellY + 1), fx);
		return blend(top, bottom, fy);
	}

	/** Cosine blend of a and b by fraction (0 to 65536). */
	private static int blend(int a, int b, int fraction) {
		double weight = (1.0 - Math.cos(fraction * Math.PI / 65536.0)) / 2.0;
		return (int) (a + (b - a) * weight);
	}

	/** Fixed pseudo-random value 0 to 255 of one lattice point. */
	private static int lattice(int x, int y) {
		int n = x + y * 57;
		n = n << 13 ^ n;
		return (n * (n * n * 15731 + 789221) + 1376312589 & 0x7fffffff) >> 23;
	}
}
