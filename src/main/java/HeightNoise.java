/**
 * Procedural ground height for tiles whose record gives no height: smooth value noise over the
 * region-wide tile coordinates, so neighbouring tiles get close heights and the same tile always gets
 * the same one.
 */
final class HeightNoise {

	/**
	 * Returns a height step from 10 to 60 (SceneRenderer stores it times -32) for tile (x, y): three
	 * octaves of the smoothed lattice noise InterpolationTable.interpolate gives (cells of 4, 2 and 1
	 * tiles, weighted 1, 1/2 and 1/4). guard is not used.
	 */
	static final int sample(int x, int guard, int y) {
		// Each octave has 128 taken off before weighting, and the shifts halve and quarter the
		// second and third (rounding down); the added offsets make each octave read other lattice
		// coordinates.
		int value = InterpolationTable.interpolate((byte) 77, y + 91923, 4, x + 45365) - 128
				+ (InterpolationTable.interpolate((byte) 77, y + 37821, 2, x + 10294) - 128 >> 1)
				+ (InterpolationTable.interpolate((byte) 77, y, 1, x) - 128 >> 2);
		// The sum is scaled by 0.3 around 35: a sum of 50 gives 35 + 15 = 50, and a sum of -100
		// gives 35 - 30 = 5.
		value = 35 + (int) (value * 0.3);
		// Clamps to 10..60, so the 5 above comes back as 10.
		if (value < 10) {
			return 10;
		}
		// Values over 60 come back as 60.
		return value > 60 ? 60 : value;
	}
}
