/** A second definition loader of the ResourceCache6 kind, whose cache DigestUtil.refreshAll ages. */
final class WidgetCatalog {
	/**
	 * Starts null; whichever code sets it shares the same cache with refreshAll.
	 */
	static ResourceCache6 definitionCache;
}
