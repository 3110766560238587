/**
 * Lines a map label is split into before it is drawn.
 */
final class TextBuffers {

	/**
	 * Fixed capacity of 100 entries; a longer split cannot fit this array.
	 */
	static String[] lines = new String[100];
}
