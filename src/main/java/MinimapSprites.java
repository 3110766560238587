/**
 * The dot sprites of the minimap.
 */
final class MinimapSprites {

	/**
	 * Dots by kind: 0 ground item, 1 npc, 2 player, 3 friend, 4 team mate, 5 clan member,
	 * 6 flagged player, 7 secondary dot; null until loaded.
	 */
	static Drawable[] dots = new Drawable[8];

	/**
	 * Private and empty, so the class only holds the shared dots array.
	 */
	private MinimapSprites() {
	}
}
