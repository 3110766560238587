/**
 * Holds the number of levels the scene draws (WorldInitializer.initWorld sets it with the plane
 * count); higher levels are clamped below it.
 */
final class LevelLimit {

	/**
	 * Starts at 0 until set; e.g. with four planes it holds 4, allowing levels 0 to 3.
	 */
	static int value;
}
