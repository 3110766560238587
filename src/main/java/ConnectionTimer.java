/**
 * Ticks since the server last sent data; past 750 the connection counts as lost.
 */
final class ConnectionTimer {
	/**
	 * Counted in ticks, not milliseconds; it starts at 0 as a static.
	 */
	static int ticksSinceData;
}
