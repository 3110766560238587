/** The item definition loader (LocLoader: definitions, models and icon sprites), whose caches DigestUtil.refreshAll ages. */
final class ItemCatalog {
	/**
	 * Static and null until set; one loader serves every item lookup.
	 */
	static LocLoader definitionCache;
}
