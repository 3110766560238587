/**
 * Key of a rendered item icon in LocLoader's sprite cache: the same item, amount, style, outline,
 * shadow and font on the same toolkit give the same icon.
 */
final class SpriteKey extends CacheKey {

	int id;
	int amount;
	int style;
	int outline;
	int shadow;
	/** RenderBase.slotIndex of the toolkit the icon was made for. */
	int toolkitId;
	/** Whether the amount was drawn with a font. */
	boolean hasFont;

	/**
	 * Folds the six ints with multiplier 31, then doubles and adds the font flag: all fields 0
	 * with a font gives 1.
	 */
	final long getHash(byte guard) {
		long hash = id;
		hash = hash * 31 + amount;
		hash = hash * 31 + style;
		hash = hash * 31 + outline;
		hash = hash * 31 + shadow;
		hash = hash * 31 + toolkitId;
		return hash * 2 + (hasFont ? 1 : 0);
	}

	final boolean matches(CacheKey key, int guard) {
		// Keys of any other type never match, even when the hash is equal.
		if (!(key instanceof SpriteKey)) {
			return false;
		}
		SpriteKey other = (SpriteKey) key;
		// Compares exactly the fields the hash uses, so matching keys always hash alike.
		return other.id == id && other.amount == amount && other.style == style && other.outline == outline
				&& other.shadow == shadow && other.toolkitId == toolkitId && other.hasFont == hasFont;
	}
}
