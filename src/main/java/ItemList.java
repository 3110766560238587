/**
 * A sprite set BufferPool.loadModelSets loads.
 */
final class ItemList {

	static Drawable[] items;
}
