/** The object definition loader, whose caches DigestUtil.refreshAll ages. */
final class ObjectCatalog {
	static DefinitionLoader definitionCache;
}
