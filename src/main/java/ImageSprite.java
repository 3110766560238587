/** Turns text into the Windows-1252 bytes the client writes to its files (the console log). */
final class ImageSprite {
	/**
	 * The text as Windows-1252 bytes, one per character; characters the code page lacks become
	 * '?' (TextRenderer.encodeWindows1252). The second argument is not used.
	 */
	static final byte[] toBytes(String text, int unused) {
		// One byte per character, so an empty text gives an empty array.
		byte[] bytes = new byte[text.length()];
		// Encodes the whole text into the array from its start; the constants are passed through
		// as given.
		TextRenderer.encodeWindows1252(bytes, text.length(), 0, text, (byte) -124, 0);
		return bytes;
	}
}
