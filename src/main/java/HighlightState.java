/**
 * The component drawn highlighted for a short time, and the ticks left of the hint highlight.
 */
final class HighlightState {
	/** The highlighted component; GameClient clears it after 15 ticks. */
	static ObjectDef widget;
	/**
	 * Zero by default, meaning no ticks of the hint highlight are left.
	 */
	static int remaining;
}
