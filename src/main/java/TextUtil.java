/** Parses the numbers of text markup such as the index of an img tag. */
final class TextUtil {
	static int parseCount;

	/** The decimal number text holds; a malformed number throws NumberFormatException. */
	static final int parseInt(byte unused, String text) {
		// Counted before parsing, so a malformed number that throws is counted too.
		parseCount++;
		// Accepts a leading sign; spaces or values beyond int range throw.
		return Integer.parseInt(text);
	}
}
