/** The kit definition loader, whose cache DigestUtil.refreshAll ages. */
final class KitCatalog {
	static TileLoader definitionCache;
}
