/**
 * Leaves target mode (an item or spell selected to use on something).
 */
final class TargetReset {

	/**
	 * Only the flag is cleared; the selected component, slot, item and parameter keep their
	 * values.
	 */
	static final void cancel(int unused) {
		TargetMode.active = false;
	}

	static final void reset(int unused) {
		cancel(unused);
	}
}
