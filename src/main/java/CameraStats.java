/**
 * Count of the camera packets sent.
 */
final class CameraStats {
	/**
	 * Starts at 0 when the class loads; as an int it wraps past 2147483647 sends.
	 */
	static int packetCount;
}
