/**
 * Component (cos angle * -sin pitch) of the light direction SceneObject3.setLighting computes.
 */
final class LightScale {

	/**
	 * Stays 0.0 until computed; e.g. angle 0 with pitch 90 degrees gives cos 0 * -sin 90 = -1.
	 */
	static double scale;
}
