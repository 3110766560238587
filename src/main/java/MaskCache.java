/**
 * Shape masks of interface components, cached by component uid: the fourth of the component caches
 * that ByteCodec.releaseAll clears and SceneLayer.setAll ages (Projectile.pool).
 */
final class MaskCache {
	/**
	 * Takes Projectile.pool when the class loads; both names then refer to one cache.
	 */
	static ProfileCache masks = Projectile.pool;
}
