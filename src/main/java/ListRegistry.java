/**
 * The particle nodes (ScrollableNode) in use, which EntityList.updateEntities ticks each frame, and
 * the green of the scene light that MapTiles takes from the tile data.
 */
final class ListRegistry {

	/** The ScrollableNodes in use: obtain adds them, clearAll unlinks them. */
	static NodeList nodes = new NodeList();

	/** Green component of the scene light colour (RenderState.drawFrame scales it by 4). */
	static int green;
}
