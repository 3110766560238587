/**
 * A floor or roof occluder must lie more than this above the camera to be used.
 */
final class HeightThreshold {

	/**
	 * Starts at 0.0 by default, so any occluder above the camera passes until set.
	 */
	static float value;
}
