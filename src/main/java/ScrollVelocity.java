/**
 * Speed of the mouse wheel scroll; it halves on each tick without wheel input.
 */
final class ScrollVelocity {
	static float vertical;
}
