/**
 * Count of the key press packets sent.
 */
final class KeyStats {
	/**
	 * Starts at 0; as an int it wraps negative past Integer.MAX_VALUE.
	 */
	static int keyPacketCount;
}
