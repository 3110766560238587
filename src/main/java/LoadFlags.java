/**
 * Which of the five camera components (x, height, z, yaw, pitch) shake.
 */
final class LoadFlags {
	/**
	 * Indexed 0 to 4 in the order x, height, z, yaw, pitch; all false at start.
	 */
	static boolean[] loadedFlags = new boolean[5];
}
