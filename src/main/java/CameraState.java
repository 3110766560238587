/**
 * The camera mode.
 */
final class CameraState {
	/**
	 * 1 follows the local player, 2 looks at a set point, 4 is fixed and 5 follows the scripted path
	 * (CameraInterpolator).
	 */
	static int cameraMode;
	static int spareCounter;
	static int value;
}
