/**
 * Z component of the light direction SceneObject3.setLighting computes.
 */
final class LightAxis {

	/**
	 * Stays 0.0 until setLighting first computes a direction.
	 */
	static double z;
}
