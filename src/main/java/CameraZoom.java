/**
 * Step of the camera zoom's idle drift.
 */
final class CameraZoom {
	/** Added to ViewState.zoomDrift when the drift steps; flips between 2 and -2 at the bounds. */
	static int driftStep = 2;
}
