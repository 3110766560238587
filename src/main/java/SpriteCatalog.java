/**
 * Scene data the scene reset drops: activeSprites holds SpriteCounts.loadedCount entries.
 */
final class SpriteCatalog {

	static Object[] activeSprites;
}
