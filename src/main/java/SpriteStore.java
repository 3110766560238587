/**
 * Scene data the scene reset drops: sprites holds StoreLimits.unusedCount entries.
 */
final class SpriteStore {

	static Object[] sprites;
}
