/** The npc model cache that DigestUtil.refreshAll ages. */
final class NpcCatalog {
	static ProfileCache modelCache;
}
