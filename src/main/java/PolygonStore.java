/**
 * Tile polygons of the scene that NodeCursor.addTilePolygons builds (SceneData.polygonCount used).
 */
final class PolygonStore {

	static TilePolygon[] polygons;
}
