/**
 * Creates the ResourcePool the caches share (TileLoader.pool).
 */
final class ResourcePools {

	static final ResourcePool create(int unused) {
		// Each call makes a new pool; TileLoader.pool keeps the one the caches share.
		return new ResourcePool();
	}
}
