/**
 * Times of the loading code: startTime, when the map data of a region load was taken in
 * (GlTexture4.loadWorldList), which ReadablePacketLoader's timing line measures from; stamp, the
 * time stamp of the last load state TerrainRenderer2.setLoadState recorded.
 */
final class LoadTimer {

	/**
	 * Both static and 0 until the loading code first records a time.
	 */
	static long startTime;
	static long stamp;
}
