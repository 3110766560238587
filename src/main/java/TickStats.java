/**
 * Count of the world ticks run.
 */
final class TickStats {
	static int logicTicks;
}
