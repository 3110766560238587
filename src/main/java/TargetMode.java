/**
 * True while an item or spell is selected to be used on a target, with what was selected: the
 * component, its target parameter (ObjectDef.actionMask's mode) and the target flags (which kinds
 * of target it may be used on; 0x40 lets it be used on the ground).
 */
final class TargetMode {

	static boolean active;
	/** The component whose item or spell is selected. */
	static ObjectDef component;
	/** The selected component's target parameter. */
	static int targetParam;
	/** The kinds of target the selection may be used on. */
	static int flags;

	/**
	 * Enters target mode with the component's selection; the guard is unused. Leaving it is
	 * TargetReset.cancel.
	 */
	static final void enter(int targetParam, ObjectDef component, byte guard, int flags) {
		TargetMode.targetParam = targetParam;
		TargetMode.component = component;
		TargetMode.flags = flags;
		active = true;
	}
}
