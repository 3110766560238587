/**
 * Step of the camera yaw's idle drift.
 */
final class CameraYaw {
	/** Added to ColourMath.yawDrift when the drift steps; flips between 1 and -1 at the bounds. */
	static int driftStep = 1;
}
