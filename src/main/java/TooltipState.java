/**
 * Whether a tooltip was shown in this tick.
 */
final class TooltipState {
	/**
	 * Starts false, as any static boolean does.
	 */
	static boolean shown;
}
