/**
 * Undoes the escaping of text that came through a page address, such as the session key parameter
 * that RenderState2.handleLogin decodes.
 */
final class Cipher {

	/**
	 * Returns text with each %XX escape replaced by the character of hex code XX; an escape that is
	 * cut short or not hex is kept as it stands. guard is not used.
	 */
	static final String decode(int guard, String text) {
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Both hex digits must exist: "%4" at the end of the text is copied as it stands,
			// while "%41" becomes 'A'.
			if (c == '%' && i + 2 < text.length()) {
				int high = Character.digit(text.charAt(i + 1), 16);
				int low = Character.digit(text.charAt(i + 2), 16);
				if (high >= 0 && low >= 0) {
					// Joins the two digits as high * 16 + low: for %2F that gives 2 * 16 + 15 =
					// 47.
					out.append((char) (high << 4 | low));
					// Together with the loop's i++, this steps past all three characters of the
					// escape.
					i += 2;
					continue;
				}
			}
			out.append(c);
		}
		return out.toString();
	}
}
