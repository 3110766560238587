/**
 * Index of the scene size the map was last set up with (MapRegionLoader2 sets it; the world setup picks
 * its sizes by it).
 */
final class MapSize {

	/**
	 * Starts at -1, before any map setup has stored a size index.
	 */
	static int currentIndex = -1;
}
