/**
 * True while an item or spell is selected to be used on a target, with the kinds of target it may
 * be used on (flags; 0x40 lets it be used on the ground). What was selected stands where the
 * use-on requests and the menu read it: the component's packed id (Rasterizer3.selectedComponentId), its
 * slot among its parent's dynamic children (SelectedItem.slot, -1 for a component of its own), its
 * item (PixelRenderer.selectedIndex) and its target parameter (Cache.selectedParam, the
 * actionMask's mode).
 */
final class TargetMode {

	/**
	 * False until enter sets it; TargetReset.cancel clears it.
	 */
	static boolean active;
	/** The kinds of target the selection may be used on. */
	static int flags;

	/**
	 * Enters target mode with the component's selection; the guard is unused. Leaving it is
	 * TargetReset.cancel.
	 */
	static final void enter(int targetParam, ObjectDef component, byte guard, int flags) {
		// Any earlier selection is overwritten, whether or not target mode was already on.
		Cache.selectedParam = targetParam;
		Rasterizer3.selectedComponentId = component.uid;
		SelectedItem.slot = component.childIndex;
		PixelRenderer.selectedIndex = component.itemId;
		TargetMode.flags = flags;
		// The flag is raised only after every selection field is written.
		active = true;
	}
}
