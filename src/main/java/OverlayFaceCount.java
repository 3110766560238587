/**
 * Number of overlay faces of each plain tile shape; they follow the underlay faces in the shape's face
 * tables (TimeFormatter.table, FaceTableB.table, TileShapeTable.tileTable).
 * <p>
 * The first commit lacks these counts. They follow from the face tables: the overlay faces are the
 * trailing faces on points that ModelBuilder2.flagTable marks covered, which matches the split of the
 * blended shapes (ColorTransformer.weights, TerrainRenderer2.sizeTable) wherever the faces agree.
 */
final class OverlayFaceCount {

	/**
	 * Indexed by shape number 0 to 12: shape 0 has no overlay face while shape 11 has four; a
	 * shape's underlay faces are the rest of its faces.
	 */
	static int[] counts = { 0, 1, 2, 2, 1, 1, 2, 3, 1, 3, 3, 4, 2 };
}
