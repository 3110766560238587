/**
 * The eight renderer slots: a RenderBase claims the first free one when it is made and frees it on
 * release, so no more than eight renderers live at once.
 */
final class ToolkitSlots {

	/** Whether each slot holds a live renderer. */
	static boolean[] used = new boolean[8];
}
