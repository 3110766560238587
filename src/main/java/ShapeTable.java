/**
 * First vertex of each tile shape in the shape vertex table (ModelBuilder4).
 */
final class ShapeTable {

	/**
	 * Indexed by shape; null until assigned, as a static with no initializer.
	 */
	static int[] shapeIds;
}
