/**
 * The cache of decoded ChatMenu definitions by store key (ModelState).
 */
final class Caches {

	/**
	 * One shared instance for the whole client, made when the class first loads.
	 */
	static CacheManager2 cache = new CacheManager2(64);
}
