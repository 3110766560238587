/**
 * The tiles of the scene being drawn, by plane, x and y (WorldInitializer makes the two sets,
 * SceneObjects.grid and NodeIterator.tiles; SocketLoader puts the one in use here), and the
 * collision maps of the planes.
 */
final class SceneTiles {

	/**
	 * Whichever set SocketLoader puts here is the same array object, so writes through tiles land
	 * in that set.
	 */
	static SceneTile[][][] tiles;

	/** The collision map of each plane, that the route finder walks: the same array as PlaneMaps.maps. */
	static ViewportState[] collisionMaps = PlaneMaps.maps;
}
