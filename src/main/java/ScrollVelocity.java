/**
 * Speed of the camera's pitch turn, which the up and down arrow keys push (CameraState.readKeys);
 * it halves on each tick without such a push.
 */
final class ScrollVelocity {
	/**
	 * Halving takes 8.0 to 4.0, 2.0 and then 1.0 over three ticks without a push.
	 */
	static float amount;
}
