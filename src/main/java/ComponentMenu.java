/**
 * The right-click options of the interface component under the pointer, which
 * client.processComponents hands it each cycle while the pointer lies inside the component's clip
 * and the menu is not open (ModelConfig2.menuOpen). The component becomes the one under the pointer
 * (HoverState.widget, which Resampler.handleMenuAction redraws after a menu action), and outside
 * target mode it offers what its key bindings offer: its use option (action 17, entering target
 * mode as key 10 does) and options 1 to 10 (action 19, TextureData.dispatchAction, as keys 0 to 9
 * do), each with the label Flags.getLabel gives, the first option last so it lies on top.
 */
final class ComponentMenu {

	/** The action code of a component option (Resampler hands it to TextureData.dispatchAction). */
	private static final int OPTION_CODE = 19;
	/** The action code that selects the component for use on a target. */
	private static final int USE_CODE = 17;
	/** The options a component may offer (keys 0 to 9 run options 1 to 10). */
	private static final int OPTION_COUNT = 10;

	/**
	 * Only static use; no instances are made.
	 */
	private ComponentMenu() {
	}

	/**
	 * Makes component the one under the pointer and adds its options. localY and localX are the
	 * pointer's position inside it, and the flag is the caller's; none of them changes the options.
	 */
	static final void addOptions(ObjectDef component, int localY, int localX, boolean flag) {
		// This is set before the target-mode test, so the hovered component follows the pointer
		// even when no options are offered.
		HoverState.widget = component;
		// In target mode the pointer picks a target, so the component's own options are not offered.
		if (TargetMode.active) {
			return;
		}
		// A component without an id gets an empty string as its entries' target.
		String target = component.id != null ? component.id : "";
		// Each entry names the component by its id (flags) and child index (maxCount), as
		// handleMenuAction finds it through SceneRenderer4.getChildComponent.
		String useText = ModelBuilder2.getUseText(-18920, component);
		// A null use text means the component offers no use option, so no entry is added.
		if (useText != null) {
			NodeQueue.addMenuEntry(-1, true, useText, 0L, USE_CODE, component.uid, target, 0L, false,
					component.childIndex, -1, -1, false);
		}
		// Entries added later lie higher, so walking from index 9 down to 0 adds option 10 first
		// and option 1 last.
		for (int index = OPTION_COUNT - 1; index >= 0; index--) {
			String label = Flags.getLabel(-107, index, component);
			if (label != null) {
				// index + 1 turns the loop's 0-based index into the option number, 1 to 10, that
				// the entry carries; a null label skips that option.
				NodeQueue.addMenuEntry(-1, true, label, index + 1, OPTION_CODE, component.uid, target, 0L,
						false, component.childIndex, -1, -1, false);
			}
		}
	}
}
