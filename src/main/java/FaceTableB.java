/**
 * Second point of each face of the plain (unblended) tile shapes, by shape and face; the first points
 * are TimeFormatter.table and the third TileShapeTable.tileTable. Points are the 13 tile points of
 * SceneRenderer (0 to 7 round the border from (0, 0), 8 to 12 inside, 12 the centre).
 * <p>
 * The first commit holds the other two tables but not this one. Each row is the one choice of points
 * for which the faces, all turning the same way as face (0, 2, 6), cover the tile once without
 * overlap; where two choices do, the one whose overlay faces touch only the points that
 * ModelBuilder2.flagTable marks covered, and whose faces match the blended shape's, was taken.
 */
final class FaceTableB {

	/**
	 * The row is the shape, and the row length is its face count: shape 2 has three faces, whose
	 * second points are 5, 2 and 4. Face k takes entry k of the matching row of
	 * TimeFormatter.table and of TileShapeTable.tileTable, so all three tables must keep the same
	 * row order and the same row lengths.
	 */
	static int[][] table = {
		{ 2, 4 },
		{ 2, 4 },
		{ 5, 2, 4 },
		{ 4, 5, 2 },
		{ 2, 4, 5 },
		{ 5, 2, 4 },
		{ 1, 6, 2, 5 },
		{ 1, 6, 7, 1 },
		{ 6, 7, 1, 1 },
		{ 0, 8, 9, 8, 9, 4 },
		{ 8, 9, 4, 0, 8, 9 },
		{ 2, 10, 0, 10, 11, 11 },
		{ 2, 4 },
		{ 1, 6, 7, 1 },
		{ 1, 6, 7, 1 }
	};
}
