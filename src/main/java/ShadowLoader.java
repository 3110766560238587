/**
 * The ageing of the entity shadow models: the ground rings that SceneHelper.buildCachedModel builds
 * under entities by size, alpha and colour (RenderState3, SceneEntity) and keeps in the shared pool
 * TileRenderer4.pool. DigestUtil.refreshAll ages them with the definition caches.
 */
final class ShadowLoader {

	private ShadowLoader() {
	}

	/**
	 * Makes the shadow models older than age soft (ProfileCache.flushEntries), under the pool's
	 * lock as SceneHelper takes it; nothing while the statics reset has dropped the pool. The guard
	 * is not used.
	 */
	static final void prune(int age, int guard) {
		// The pool is read once into a local, so the null test and the lock use the same object
		// even if the static changes in between.
		ProfileCache pool = TileRenderer4.pool;
		if (pool == null) {
			return;
		}
		// Locking on the pool object is what keeps soft-making and model building apart.
		synchronized (pool) {
			// false is passed to flushEntries along with age.
			pool.flushEntries(false, age);
		}
	}
}
