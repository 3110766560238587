/**
 * The map elements of the loaded world map area (the markers the minimap draws with their
 * SceneObjectDef from MapFunctions.loader): for each, its position packed as plane << 28 | x << 14
 * | y in absolute tiles, and its element id. current is null until an area's elements are loaded;
 * GlTexture3.renderMapTiles then queues the ones on the player's plane in MapMarkers.queue.
 */
final class MapElements {

	/** The elements of the loaded area; null when none are loaded. */
	static MapElements current;

	/** How many elements coords and ids hold. */
	int count;
	/** Position of each element, packed plane << 28 | x << 14 | y. */
	int[] coords;
	/** Element (SceneObjectDef) id of each element. */
	int[] ids;
}
