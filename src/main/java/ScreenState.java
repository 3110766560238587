/**
 * Horizontal centre of the scene viewport on the screen, where a projected x of 0 lands.
 */
final class ScreenState {
	static int centerX;
}
