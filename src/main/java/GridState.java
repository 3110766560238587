/**
 * A sprite set that BufferPool.loadModelSets no longer loads here (its third goes to
 * OverheadSprites.icons); nothing reads it.
 */
final class GridState {

	static Drawable[] grid;
}
