/**
 * The camera yaw that RenderBase turns with the arrow keys, in 1/16384 turns.
 */
final class ScaleState {
	static float baseScale;
}
