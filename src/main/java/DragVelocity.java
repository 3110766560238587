/**
 * Speed of the camera's yaw turn, which the left and right arrow keys push (CameraState.readKeys);
 * it halves on each tick without such a push.
 */
final class DragVelocity {
	/**
	 * A single shared float, 0.0 until camera code writes it.
	 */
	static float amount;
}
