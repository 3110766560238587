/**
 * The loading screens of the cache, in the order the loading screen takes them over
 * (MapRegionLoader2.updateLoadingScreen); null while there are none.
 */
final class PreloadQueue {
	/**
	 * This stays null until it is assigned, so a reader must check for null before indexing.
	 */
	static WidgetGroup[] items;

	/**
	 * Private and empty, so the holder is never instantiated.
	 */
	private PreloadQueue() {
	}
}
