/**
 * Amount taken off an occluder's radius before its shading grid is built.
 */
final class ShadingConfig {

	/**
	 * Starts at 0, so by default nothing is taken off the radius.
	 */
	static int radiusPadding;
}
