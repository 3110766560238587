/** The quest definition loader, whose cache DigestUtil.refreshAll ages. */
final class QuestCatalog {
	/**
	 * A static field with no initialiser, so it is null until something assigns it.
	 */
	static ResourceCache5 definitionCache;
}
