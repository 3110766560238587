/**
 * The deferred draw of a component being dragged: SceneRenderer3.drawWidgetTree skips it in its
 * list and records where the list is drawn, and ScaledTexture.drawFrame draws it last, on top.
 * It also resets the drag state the interface pass finds, before each pass (set).
 */
final class DragState {

	/** X offset the dragged component's list is drawn at (ObjectDrawer.dragSiblings; EntryNode.dragOffsetY is the y). */
	static int offsetX;

	/**
	 * Sets what the interface pass finds about a drag, before each tick's pass (GameClient and
	 * client call it with null and -1, -1): the drop target under the pointer (Frame2.dropTarget),
	 * the screen position of the drag's parent component (NamedEntry.emptyIndex,
	 * Buffers.lowerBound), and clears the flag that the pass met the parent
	 * (CollisionRouteState.flagSet), so that client.processComponents sets all of them afresh and a
	 * drag whose parent is gone ends (SequencePlayer.updateCamera). guard is not used.
	 */
	static final void set(ObjectDef dropTarget, int parentX, int guard, int parentY) {
		// Shares drag bookkeeping through other classes' statics: set stores three values and
		// lowers a flag in one unchecked step, so passing null and -1 leaves nothing from the last
		// pass.
		Frame2.dropTarget = dropTarget;
		// Mind the parameter order: parentX comes second and parentY last, with the guard between
		// them, so swapped arguments would still compile.
		NamedEntry.emptyIndex = parentX;
		Buffers.lowerBound = parentY;
		CollisionRouteState.flagSet = false;
	}
}
