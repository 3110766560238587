/**
 * The plane whose height the camera follows.
 */
final class SpareState {
	static int spare;
}
