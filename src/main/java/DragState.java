/**
 * The deferred draw of a component being dragged: SceneRenderer3.drawWidgetTree skips it in its
 * list and records where the list is drawn, and ScaledTexture.drawFrame draws it last, on top.
 */
final class DragState {

	/** X offset the dragged component's list is drawn at (ObjectDrawer.dragSiblings; EntryNode.dragOffsetY is the y). */
	static int offsetX;
}
