/**
 * Tables about the players in view and the text the client accepts.
 */
final class ClientTables {

	/** Number of players in view; PlayerIndices.indices holds their indices. */
	static int playerCount;
	/**
	 * The characters of Windows-1252 bytes 0x80 to 0x9f that have a glyph, which are accepted
	 * besides 1..127 and 160..255.
	 */
	static char[] validChars = {'\u20ac', '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021', '\u02c6', '\u2030',
			'\u0160', '\u2039', '\u0152', '\u017d', '\u2018', '\u2019', '\u201c', '\u201d', '\u2022', '\u2013', '\u2014',
			'\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', '\u017e', '\u0178'};

	/**
	 * Holds the count of players in view and a table of 27 characters outside ASCII and Latin-1
	 * that text input also accepts. The data is static only, so the constructor is private and
	 * nothing calls it.
	 */
	private ClientTables() {
	}
}
