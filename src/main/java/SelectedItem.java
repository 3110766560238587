/**
 * The slot, among its parent's dynamic children, of the component selected in target mode (-1 for
 * a component of its own; TargetMode.enter), which the use-on requests carry.
 */
final class SelectedItem {

	/**
	 * Starts at 0 by default, not -1, until target mode sets it.
	 */
	static int slot;
}
