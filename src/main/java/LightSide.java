/**
 * X component of the light direction SceneObject3.setLighting computes.
 */
final class LightSide {

	/**
	 * Stays 0.0 until setLighting has computed a direction.
	 */
	static double x;
}
