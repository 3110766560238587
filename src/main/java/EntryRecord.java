/** One news item that EntryLoader reads: three lines of text, drawn one under another. */
final class EntryRecord {
	String lineOne;
	String lineTwo;
	String lineThree;

	/** The entry whose value configureFrame writes under key state + 23. */
	static ShapeType entry;

	EntryRecord(String lineOne, String lineTwo, String lineThree) {
		this.lineOne = lineOne;
		this.lineTwo = lineTwo;
		this.lineThree = lineThree;
	}
}
