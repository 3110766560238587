/**
 * Counters the game tick keeps: the cycle number and the ticks since output was last flushed.
 */
final class TickCounters {
	/** Game cycles run so far; GameClient.updateGame adds one per world tick. */
	static int cycle;
	/**
	 * Ticks since NodeList.flushOutput last wrote to the socket; above 50 the tick queues a keep-alive.
	 */
	static int idleTicks;
}
