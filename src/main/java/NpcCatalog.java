/** The ageing of the built npc models (NpcType.models) for DigestUtil.refreshAll. */
final class NpcCatalog {

	/**
	 * No instances; prune is only called statically.
	 */
	private NpcCatalog() {
	}

	/**
	 * Makes the npc models older than age soft (ProfileCache.flushEntries), under the cache's lock
	 * as NpcType takes it.
	 */
	static final void prune(int age) {
		// Locks the cache object itself, so the flush cannot interleave with NpcType's own
		// synchronized use of it.
		synchronized (NpcType.models) {
			NpcType.models.flushEntries(false, age);
		}
	}
}
