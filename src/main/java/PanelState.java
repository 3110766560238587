/** Index of the side panel that the interface handler shows. */
final class PanelState {
	/**
	 * Starts at 0, as a static int does, until the interface handler sets it.
	 */
	static int index;
}
