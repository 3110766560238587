/**
 * Percent the loading screen's bar shows.
 */
final class LoadMeter {
	/**
	 * 0 until a stage sets it; LoadingProgress.current reads it.
	 */
	static int percent;
}
