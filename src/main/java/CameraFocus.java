/** Tile column of the camera focus, as applyLayout last set it. */
final class CameraFocus {
	static int setCount;
}
