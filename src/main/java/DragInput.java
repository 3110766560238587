/**
 * Whether the yaw velocity was pushed in this tick (CameraState.readKeys).
 */
final class DragInput {
	/**
	 * A shared boolean, false by default, written and read elsewhere.
	 */
	static boolean pushed;
}
