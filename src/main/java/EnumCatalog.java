/** The enum definition loader, whose caches DigestUtil.refreshAll ages. */
final class EnumCatalog {
	/**
	 * Starts null until assigned; refreshAll reaches the enum caches through this loader.
	 */
	static ModelLoader definitionCache;
}
