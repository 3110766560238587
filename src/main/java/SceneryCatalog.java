/** The scenery model cache that DigestUtil.refreshAll ages. */
final class SceneryCatalog {
	static ProfileCache modelCache;
}
