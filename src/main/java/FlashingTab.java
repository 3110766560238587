/**
 * The side-panel tab that flashes to draw attention.
 */
final class FlashingTab {

	/** Index of the flashing tab; 0 when none flashes. */
	static int index;

	/**
	 * No instances are made; only the static index is used.
	 */
	private FlashingTab() {
	}
}
