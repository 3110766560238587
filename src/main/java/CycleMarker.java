/**
 * The game cycle at which the login countdown last stepped down.
 */
final class CycleMarker {
	/** TickCounters.cycle when GameStateHelper.countdown was last decremented. */
	static int markedCycle;
}
