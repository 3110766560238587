/** Number of entries in BaseFilter.entries. */
final class QueueCounters {
	static int count;
}
