/**
 * The camera view of the scene.
 */
final class SceneView {

	/** Camera yaw in 14-bit angle units (16384 a full turn). */
	static float yaw;
	/** Plane the camera is on. */
	static int plane;

	private SceneView() {
	}
}
