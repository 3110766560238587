/**
 * Whether the pointer was dragged since the last tick.
 */
final class DragInput {
	static boolean dragged;
}
