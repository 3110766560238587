/**
 * Count of the keep-alive packets sent.
 */
final class IdleStats {
	/**
	 * Zero at start; as an int it wraps to negative past 2147483647.
	 */
	static int keepAliveCount;
}
