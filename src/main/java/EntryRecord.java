/** One news item that EntryLoader reads: three lines of text, drawn one under another. */
final class EntryRecord {
	/**
	 * The top line of the item; lineTwo and lineThree are drawn below it, in that order.
	 */
	String lineOne;
	String lineTwo;
	String lineThree;

	/** Archive 22, whose index checksum configureFrame writes under key state + 23. */
	static ArchiveCache2 entry;

	/**
	 * Keeps the three lines exactly as given, with no copy and no null check.
	 */
	EntryRecord(String lineOne, String lineTwo, String lineThree) {
		this.lineOne = lineOne;
		this.lineTwo = lineTwo;
		this.lineThree = lineThree;
	}
}
