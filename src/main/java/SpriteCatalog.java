/**
 * Scene data the scene reset drops: activeSprites holds SpriteCounts.loadedCount entries.
 */
final class SpriteCatalog {

	/**
	 * Shared static array; setting it to null, as the reset does, drops every entry.
	 */
	static Object[] activeSprites;
	/** The texture sprite cache the client keeps (DigestUtil ages it with the other caches). */
	static SpriteCache spriteCache;
}
