/**
 * Scene build data: the model cache ColorPalette.flushCaches trims, and the number of tile polygons
 * NodeCursor.addTilePolygons has stored in PolygonStore.polygons.
 */
final class SceneData {

	static ProfileCache modelCache;
	static int polygonCount;
}
