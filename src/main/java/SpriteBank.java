/**
 * Sprites of the timer bar drawn over a moving entity: back and front while moving (0, 1) and once
 * arrived (2, 3).
 */
final class SpriteBank {

	/**
	 * Shared static array, so one set of four sprites serves every entity.
	 */
	static Drawable[] sprites;
}
