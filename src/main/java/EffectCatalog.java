/** The effect model cache that DigestUtil.refreshAll ages. */
final class EffectCatalog {
	static ProfileCache modelCache;
}
