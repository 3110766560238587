/**
 * A sprite set BufferPool.loadModelSets loads.
 */
final class GridState {

	static Drawable[] grid;
}
