/**
 * A setting (varp) definition as EntryCache loads it: type 0 marks settings that SettingsTable
 * clears when the game state is reset. Scene extends it.
 * <p>
 * The first commit does not give the definition file's layout, so decode reads a plain one of the
 * project's own: one unsigned byte, the type. An empty file leaves the type 0.
 */
class ConfigEntry {
	/** The kind of setting; 0 for the plain ones a reset clears. */
	int type;

	static int decodeCount;

	/** Reads the definition from its file (see the class comment). The flag is not used. */
	final void decode(boolean unused, ByteReader buffer) {
		decodeCount++;
		// Reading only while bytes remain keeps an empty file from reading past the end; the type
		// then keeps its earlier value.
		if (buffer.position < buffer.data.length) {
			// Only the first byte is read; any bytes after it are ignored.
			type = buffer.readUnsignedByte((byte) 0);
		}
	}
}
