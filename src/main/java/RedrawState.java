/**
 * Frames left in which the whole interface is drawn again.
 */
final class RedrawState {
	static int fullRedrawCycles;
}
