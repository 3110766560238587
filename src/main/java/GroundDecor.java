/**
 * Holds whether the scene is built with ground decoration.
 */
final class GroundDecor {

	/**
	 * A plain static flag, false until something sets it.
	 */
	static boolean enabled;
}
