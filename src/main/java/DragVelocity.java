/**
 * Speed of the pointer drag; it halves on each tick without a drag.
 */
final class DragVelocity {
	static float amount;
}
