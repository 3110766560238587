/**
 * The destination flag sprites of the minimap.
 */
final class FlagSprites {

	/** The two flag styles, chosen by FlagStyle.alternate; null until loaded. */
	static Drawable[] sprites = new Drawable[2];

	/**
	 * No instances are made; the class only holds the static pair of sprites.
	 */
	private FlagSprites() {
	}
}
