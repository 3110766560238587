/**
 * The camera mode and the tile the camera looks at.
 */
final class CameraState {
	/**
	 * 1 follows the local player, 2 looks at a set point, 4 is fixed and 5 follows the scripted path
	 * (CameraInterpolator).
	 */
	static int cameraMode;
	/** Tile column around which the world map workers draw. */
	static int tileX;
	static int spareCounter;
	static int value;
}
