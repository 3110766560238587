/**
 * Puts player names into the form they are compared in: the characters of the base-37 name
 * encoding (NameTable), so that "Ada", "ada" and " ada_" are one name.
 */
final class NameUtil {

	/** The longest name, in characters. */
	static final int MAX_LENGTH = 12;

	/**
	 * Returns name in lower case with spaces, hyphens and underscores as single underscores and
	 * none at either end; characters outside the letters and digits are dropped. Null for a null
	 * name or one that leaves no character or more than MAX_LENGTH. guard is not used.
	 */
	static final String normalize(String name, byte guard) {
		if (name == null) {
			return null;
		}
		StringBuffer out = new StringBuffer(name.length());
		boolean pendingGap = false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// A run of separators becomes one gap. A gap before any kept character is ignored
			// because out is still empty, and a trailing gap is never appended.
			if (c == ' ' || c == '_' || c == '-' || c == '\u00a0') {
				pendingGap = out.length() > 0;
				continue;
			}
			if (c >= 'A' && c <= 'Z') {
				// Shifts ASCII capitals down by 32, turning 'A' (65) into 'a' (97).
				c = (char) (c + 32);
			} else if (!(c >= 'a' && c <= 'z') && !(c >= '0' && c <= '9')) {
				continue;
			}
			if (pendingGap) {
				out.append('_');
				pendingGap = false;
			}
			out.append(c);
		}
		// Length is checked after cleaning: "Ada  Lovelace" becomes "ada_lovelace", 12 characters,
		// which is accepted.
		if (out.length() == 0 || out.length() > MAX_LENGTH) {
			return null;
		}
		return out.toString();
	}
}
