/**
 * Holds whether the scene is built with ground shadows.
 */
final class Shadows {

	/**
	 * False until set, so scenes build without ground shadows by default.
	 */
	static boolean enabled;
}
