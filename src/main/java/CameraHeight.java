/**
 * Camera height that Scene eases toward its target: a 24th of the gap per step upward, an 80th
 * downward.
 */
final class CameraHeight {
	static int current;
}
