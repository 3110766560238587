/**
 * Sides of each tile shape (0 top, 1 right, 2 bottom, 3 left, before rotation) that are shared between
 * the underlay and the overlay when the underlay is hidden. The first commit lacks this table; it is
 * worked out from the hidden face tables (ObjectDrawer.table, EdgeDetectTextureOp.lookupTable,
 * SceneFlags.hiddenBlendC) with ColorTransformer.weights underlay faces, the same way the blended
 * tables give TileShapeTable.flagTable.
 */
final class ShapeEdges {

	/**
	 * Rows follow the shape index and columns the sides 0 to 3. Rows 2 to 5 share only the bottom
	 * side, row 6 the top and bottom, and rows 7 and 8 the top and left; the rest share none.
	 * There are 13 rows, as in SceneFlags.hiddenBlendC.
	 */
	static boolean[][] hiddenEdges = {
		{ false, false, false, false },
		{ false, false, false, false },
		{ false, false, true, false },
		{ false, false, true, false },
		{ false, false, true, false },
		{ false, false, true, false },
		{ true, false, true, false },
		{ true, false, false, true },
		{ true, false, false, true },
		{ false, false, false, false },
		{ false, false, false, false },
		{ false, false, false, false },
		{ false, false, false, false }
	};
}
