/**
 * What the pointer is over: the scene object or component, and the hover mode.
 */
final class HoverState {
	/**
	 * The menu entry the mouse-over text names: the newest this tick (the top row, which a left click
	 * runs; OggStreamDecoder.loadEntry); the tick clears it before the interfaces add theirs.
	 */
	static SceneObject4 target;
	/** The component under the pointer. */
	static ObjectDef widget;
	/** 1 while IdleInputStream draws a component in its hover pass, 2 when a hovered component is found. */
	static int mode;
}
