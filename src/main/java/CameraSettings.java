/**
 * Mode of the scene camera.
 */
final class CameraSettings {

	/** Camera mode; 4 is the fixed camera that looks at CameraFocusX/CameraFocusY. */
	static int mode;

	private CameraSettings() {
	}
}
