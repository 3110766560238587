/**
 * The camera's tile, the centre of the occlusion test's window of tiles.
 */
final class CameraTileZ {

	/**
	 * Whole tiles, 0 until the camera's tile is first stored.
	 */
	static int value;
}
