/**
 * Ground shadow setting of the scene build: 0 builds no shadows.
 */
final class ShadowConfig {

	/**
	 * Starts at 0, the value that builds no shadows.
	 */
	static int mode;
}
