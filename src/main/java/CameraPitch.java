/**
 * Step of the camera pitch's idle drift.
 */
final class CameraPitch {
	/** Added to NetClient.pitchDrift when the drift steps; flips between 2 and -2 at the bounds. */
	static int driftStep = 2;
}
