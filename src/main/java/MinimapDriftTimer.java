/**
 * Ticks since the minimap drift last stepped.
 */
final class MinimapDriftTimer {
	/**
	 * Starts at 0 when the class loads; nothing here bounds or wraps it.
	 */
	static int ticks;
}
