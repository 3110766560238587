/**
 * Scene x the fixed camera (CameraState.cameraMode 4) looks at.
 */
final class CameraFocusX {

	/** Scene x in fine units (128 a tile). */
	static int value;

	/**
	 * Private and empty, so value is reached only as a static.
	 */
	private CameraFocusX() {
	}
}
