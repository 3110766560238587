/**
 * Ticks since the camera drift last stepped.
 */
final class DriftTimer {
	/**
	 * Java starts it at 0, and nothing in this class changes it.
	 */
	static int ticks;
}
