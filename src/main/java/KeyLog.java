/**
 * The key events of this tick, in the order they came; EntityUpdater.slotIndex of them are set.
 */
final class KeyLog {
	/**
	 * Holds 128 slots, all null until assigned, so a tick can log at most 128 events.
	 */
	static TimedNode[] events = new TimedNode[128];
}
