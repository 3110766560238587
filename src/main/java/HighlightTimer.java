/**
 * Ticks that the highlighted component has been shown.
 */
final class HighlightTimer {
	/**
	 * Zero by default; one shared count for the single highlighted component.
	 */
	static int ticks;
}
