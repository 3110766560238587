/**
 * Whether the game screen is in the resizable mode: CameraPath.getDisplayMode reports mode 2 for it
 * when no full-screen frame is open. Nothing in the first commit sets it.
 */
final class Buffer5 {
	static boolean enabled;

	private Buffer5() {
	}
}
