/**
 * Camera yaw, and the step of its idle drift.
 */
final class CameraYaw {
	/** Yaw of the scene camera in 1/16384 turns. */
	static int angleC;
	/** Added to ColourMath.yawDrift when the drift steps; flips between 1 and -1 at the bounds. */
	static int driftStep = 1;
}
