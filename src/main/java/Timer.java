/**
 * Number of tile indices TerrainChunk has gathered into TileIndexBuffer.indices for the renderers.
 */
final class Timer {
	/**
	 * Starts at 0, as any static int does.
	 */
	static int count;
}
