/**
 * Sprite sets of the health bars, by sprite group, built on first use.
 */
final class DrawableCache {

	/**
	 * One cache instance, made when the class loads and shared by every caller.
	 */
	static ProfileCache drawables = new ProfileCache(32);
}
