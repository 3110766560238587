/**
 * The eased camera height, and the mode StateManager saw last.
 */
final class ModeState {
	/** Eased toward SyncState.focusTargetZ by RenderBase. */
	static int mode;
	/** The AccessList.current of the last StateManager.updateState call. */
	static int lastMode;
}
