/**
 * The idle drift of the camera yaw.
 */
final class ColourMath {
	/** Current yaw drift; CameraYaw.driftStep flips at -40 and 40. */
	static int yawDrift;
}
