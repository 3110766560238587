/** The sound loader, whose caches DigestUtil.refreshAll ages. */
final class SoundCatalog {
	/**
	 * Static, so all callers share one cache manager; null until assigned.
	 */
	static CacheManager soundCache;
}
