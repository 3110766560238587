/**
 * Sprite sets of the overhead icons, by sprite group, built on first use.
 */
final class IconCache {

	/**
	 * Built when the class loads, with 32 passed to the ProfileCache constructor.
	 */
	static ProfileCache icons = new ProfileCache(32);
}
