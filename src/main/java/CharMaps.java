/**
 * Character tables of the Windows-1252 text the client reads and writes.
 */
final class CharMaps {
	/**
	 * The characters of Windows-1252 bytes 0x80 to 0x9f, by byte minus 0x80; 0 where the byte has
	 * no character.
	 */
	static char[] highChars = {'\u20ac', '\0', '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021', '\u02c6',
			'\u2030', '\u0160', '\u2039', '\u0152', '\0', '\u017d', '\0', '\0', '\u2018', '\u2019', '\u201c', '\u201d',
			'\u2022', '\u2013', '\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', '\0', '\u017e', '\u0178'};

	/**
	 * Private and empty, since the table is used only as a static: byte 0x85 reads highChars[5],
	 * and a 0 entry there means the byte maps to no character.
	 */
	private CharMaps() {
	}
}
