/**
 * Scene data the scene reset drops: sprites holds StoreLimits.usedCount entries.
 */
final class SpriteStore {

	/**
	 * Shared static array; setting it to null drops every entry at once.
	 */
	static Object[] sprites;
}
