/**
 * Whether the mouse wheel turned since the last tick.
 */
final class ScrollInput {
	static boolean scrolled;
}
