/**
 * Ticks that the current menu target has been held.
 */
final class TargetTimer {
	/**
	 * Starts at 0; every caller shares one value.
	 */
	static int ticks;
}
