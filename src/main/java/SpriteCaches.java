/**
 * Cache of built sprites that ColorPalette.flushCaches trims.
 */
final class SpriteCaches {

	/**
	 * Shared static; null until some code assigns the cache that gets trimmed.
	 */
	static ProfileCache cache;
}
