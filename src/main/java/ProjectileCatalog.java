/** The projectile model cache that DigestUtil.refreshAll ages. */
final class ProjectileCatalog {
	static ProfileCache modelCache;
}
