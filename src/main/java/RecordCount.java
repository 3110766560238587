/**
 * How many named entries the list holds (ResourceCache4.decodeFrames), and so how many (slot,
 * count) pairs TerrainRenderer.readTileFlags reads in an update.
 */
final class RecordCount {

	/**
	 * A static int, so it is 0 until something assigns it.
	 */
	static int total;
}
