/**
 * Overhead icon sprites, by icon index (prayer and skull icons of players, icons of npcs).
 */
final class OverheadSprites {

	static Drawable[] icons;
}
