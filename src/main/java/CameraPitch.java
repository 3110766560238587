/**
 * Camera pitch, and the step of its idle drift.
 */
final class CameraPitch {
	/** Pitch of the scene camera, 1024 (level) to 3072 while the shake is applied. */
	static int angleB;
	/** Added to NetClient.pitchDrift when the drift steps; flips between 2 and -2 at the bounds. */
	static int driftStep = 2;
}
