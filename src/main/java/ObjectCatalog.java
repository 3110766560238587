/** The object definition loader, whose caches DigestUtil.refreshAll ages. */
final class ObjectCatalog {
	static DefinitionLoader definitionCache;
	/** The floor definition loader (SpriteSlot), aged beside it. */
	static SpriteSlot modelCache;
}
