/**
 * The cache of decoded ChatMenu definitions by id (ModelCache2).
 */
final class DefinitionCaches {

	/**
	 * One cache instance, created once with the argument 64 and shared by every reader.
	 */
	static CacheManager2 chatMenus = new CacheManager2(64);
}
