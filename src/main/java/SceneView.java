/**
 * The camera view of the scene.
 */
final class SceneView {

	/** Another name of the camera yaw, which stands as DigestUtil.baseScale; nothing uses this one. */
	static float yaw;
	/** Plane the camera is on. */
	static int plane;

	private SceneView() {
	}
}
