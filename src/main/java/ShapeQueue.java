/**
 * How many shapes BaseFilter.shapes holds.
 */
final class ShapeQueue {

	/**
	 * Reset to 0 together with BaseFilter.shapes when the scene is dropped.
	 */
	static int size;
}
