/** The object definition loader, whose caches DigestUtil.refreshAll ages. */
final class ObjectCatalog {
	/**
	 * A static shared by every user. It stays null until assigned, so it must be set before
	 * refreshAll ages it.
	 */
	static DefinitionCacheLoader definitionCache;
	/** The floor definition loader (SpriteSlot), aged beside it. */
	static SpriteSlot floorDefinitions;
}
