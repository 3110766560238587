/** The player appearance cache that DigestUtil.refreshAll ages. */
final class PlayerCatalog {
	static ProfileCache appearanceCache;
}
