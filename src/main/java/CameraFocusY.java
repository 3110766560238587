/**
 * Scene y the fixed camera (CameraState.cameraMode 4) looks at.
 */
final class CameraFocusY {

	/** Scene y in fine units (128 a tile). */
	static int y;

	/**
	 * Private and empty, so y is reached only as a static.
	 */
	private CameraFocusY() {
	}
}
