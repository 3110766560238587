/**
 * What the pointer is over: the scene object or component, and the hover mode.
 */
final class HoverState {
	/** The scene object under the pointer, for the menu text. */
	static SceneObject4 target;
	/** The component under the pointer. */
	static ObjectDef widget;
	/** 1 while IdleInputStream draws a component in its hover pass, 2 when a hovered component is found. */
	static int mode;
}
