/**
 * The scene tiles of all planes that WorldInitializer.initWorld allocates (NodeIterator.tiles is
 * the one-plane set of the grid view); SocketLoader puts the set in use in SceneTiles.tiles and
 * PlaneFaceBuilder.clearCaches releases and drops them.
 */
final class SceneObjects {

	static SceneTile[][][] grid;
}
