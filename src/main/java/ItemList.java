/**
 * A sprite set that BufferPool.loadModelSets no longer loads here (its seventh goes to
 * FlagSprites.sprites); nothing reads it.
 */
final class ItemList {

	static Drawable[] items;
}
