/**
 * Key of a NodeCache entry: the cache files its entries under getHash and tells two keys of the
 * same hash apart with matches.
 */
abstract class CacheKey {

	/** Hash that the cache table files the entry under. */
	abstract long getHash(byte guard);

	/** Whether key names the same entry as this key. */
	abstract boolean matches(CacheKey key, int guard);
}
