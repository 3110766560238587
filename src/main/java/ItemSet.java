/**
 * A sprite set BufferPool.loadModelSets loads.
 */
final class ItemSet {

	/**
	 * Null until BufferPool.loadModelSets fills it; being static, the client holds one set.
	 */
	static Drawable[] items;
}
