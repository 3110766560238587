/** A definition loader (ResourceCache6) whose cache DigestUtil.refreshAll ages. */
final class StructCatalog {
	/**
	 * Null until a caller assigns it; every caller shares one loader.
	 */
	static ResourceCache6 definitionCache;
}
