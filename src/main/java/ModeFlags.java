/**
 * Game state that the screen overlays are drawn in (10 in game).
 */
final class ModeFlags {
	static int resetMode;
}
