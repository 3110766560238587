/**
 * Radius in tiles of the window of tiles around the camera that the occlusion test looks at (the same value as ViewRange.tickCount, which WorldInitializer.initWorld sets).
 */
final class ViewDistance {

	/**
	 * As a radius, r covers 2r + 1 tiles across, counting the camera tile.
	 */
	static int radius;
}
