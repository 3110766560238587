/** Makes the line lists that EntryLoader collects a response in. */
final class Logger {
	/**
	 * Static, shared program-wide; starts at 0.
	 */
	static int createCount;

	/** A new empty list that doubles its capacity as lines are added. */
	static final GrowableStringArray createArray(int unused) {
		// Counted before the list is made, so every call counts.
		createCount++;
		return new GrowableStringArray(2, true);
	}
}
