/**
 * The redraw slots asked for (ModelLoader.flagsTable) as they stood when saveAndClear last copied
 * them: the slots whose components SceneRenderer3.drawWidgetTree draws again in this frame.
 */
final class ComponentState {

	/**
	 * One flag per redraw slot, 100 as in ComponentBase.flags, indexed by slot.
	 */
	static boolean[] lastFlags = new boolean[100];
}
