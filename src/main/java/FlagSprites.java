/**
 * The destination flag sprites of the minimap.
 */
final class FlagSprites {

	/** The two flag styles, chosen by FlagStyle.alternate; null until loaded. */
	static Sprite[] sprites = new Sprite[2];

	private FlagSprites() {
	}
}
