/**
 * Whether a click is waiting to be acted on: a menu action or menu that was deferred
 * (SceneNode.slotCount, which ByteWriter.updateStatus sets while loading and
 * FlagHolder.reportClick acts on and clears).
 */
final class ClickState {

	/** True while a deferred click is pending. The guard is unused. */
	static final boolean hasClick(int guard) {
		// Tests SceneNode.slotCount against zero, so any nonzero value counts as a pending click,
		// not only the values 1 and 2.
		return SceneNode.slotCount != 0;
	}
}
