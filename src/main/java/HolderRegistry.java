/**
 * A shared cache that ResourceCache4.clearCaches empties beside Flags3.cache.
 */
final class HolderRegistry {

	static ProfileCache holder = new ProfileCache(64);
}
