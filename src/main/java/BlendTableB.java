/**
 * Second point of each face of the blended tile shapes, by shape and face; the first points are
 * GradientPalette.gradientSizes and the third PacketOpcode28.sizeTable.
 * <p>
 * The first commit lacks this table. Each row is the choice of points for which the faces cover the
 * tile once, all turning the same way, with the overlay faces (the last TerrainRenderer2.sizeTable
 * of them) on points ModelBuilder2.flagTable marks covered. Every face that ObjectCache.tables names
 * for an open side then runs along that side, as the midpoint split of SceneRenderer.shadeFaces
 * expects, and the sides split between underlay and overlay come out as TileShapeTable.flagTable.
 */
final class BlendTableB {

	/**
	 * Row s is shape s and entry f is face f, so a row's length is its face count, 3, 4 or 6, and
	 * entry f pairs with entry f of the first- and third-point tables; rows 0 and 12 are the same.
	 */
	static int[][] table = {
		{ 2, 4, 6, 0 },
		{ 0, 2, 4, 6 },
		{ 0, 2, 4 },
		{ 4, 0, 2 },
		{ 2, 4, 0 },
		{ 0, 2, 4 },
		{ 6, 0, 1, 2, 4, 5 },
		{ 0, 4, 7, 6 },
		{ 4, 7, 6, 0 },
		{ 0, 8, 6, 2, 9, 4 },
		{ 2, 9, 4, 0, 8, 6 },
		{ 2, 11, 4, 6, 10, 0 },
		{ 2, 4, 6, 0 }
	};
}
