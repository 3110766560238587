/**
 * The camera position the occlusion test measures occluder distances from.
 */
final class CameraPosX {

	/**
	 * A float, so distances from it keep fractions; 0 until first assigned.
	 */
	static float value;
}
