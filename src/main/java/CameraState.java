/**
 * The camera mode and the tile the camera looks at.
 */
final class CameraState {
	/** 1 follows the local player, 4 and 5 are the fixed and scripted cameras. */
	static int cameraMode;
	/** Tile column around which the world map workers draw. */
	static int tileX;
	static int spareCounter;
	static int value;
}
