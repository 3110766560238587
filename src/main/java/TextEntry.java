/**
 * A text with an id. unusedCount is the trailing count of the named entry list.
 */
final class TextEntry {

	String text;
	int id;
	static int unusedCount;

	/**
	 * Stores both values as given; nothing checks text for null.
	 */
	TextEntry(String text, int id) {
		this.text = text;
		this.id = id;
	}
}
