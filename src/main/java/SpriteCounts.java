/**
 * How many sprites are loaded.
 */
final class SpriteCounts {

	/**
	 * Shared static int, 0 until assigned; it bounds the entries of SpriteCatalog.activeSprites
	 * that are in use.
	 */
	static int loadedCount;
}
