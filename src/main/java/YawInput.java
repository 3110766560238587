/**
 * Whether the yaw velocity was pushed in this tick (CameraState.readKeys).
 */
final class YawInput {
	static boolean pushed;
}
