/**
 * Whether the pitch velocity was pushed in this tick (CameraState.readKeys).
 */
final class PitchInput {
	static boolean pushed;
}
