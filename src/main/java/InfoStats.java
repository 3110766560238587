/**
 * Count of the client information packets sent.
 */
final class InfoStats {
	/**
	 * Zero at start; as an int it wraps negative past 2147483647.
	 */
	static int infoPacketCount;
}
