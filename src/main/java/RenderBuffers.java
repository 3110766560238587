/**
 * Session objects the logout drops (ModelBuilder2.logout). Nothing in the first commit sets or
 * reads them.
 */
final class RenderBuffers {

	/** Nothing in the first commit sets or reads it; ModelBuilder2.logout clears it. */
	static Object cachedBuffer;
	/**
	 * The static the first commit's logout clears as SpriteCache.cache, a name SpriteCache's own
	 * sprite cache (an instance field) takes; nothing sets or reads it.
	 */
	static Object spriteCache;

	/**
	 * No instances: both fields are statics, and the private constructor keeps anything outside
	 * the class from making one.
	 */
	private RenderBuffers() {
	}
}
