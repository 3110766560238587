/**
 * Scratch list of the visible tile indices of a terrain chunk (Timer.count used).
 */
final class TileIndexBuffer {

	/** Tile index (x * sizeX + z) of each visible tile; grown to the largest chunk seen. */
	static int[] indices = new int[0];

	/**
	 * Private, so no instances are made; only the static indices array is used.
	 */
	private TileIndexBuffer() {
	}
}
