/**
 * Y component of the light direction SceneObject3.setLighting computes.
 */
final class LightVector {

	static double y;
}
