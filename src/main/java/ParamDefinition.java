/**
 * A key to text table of the config archive: the player name decoration looks a title up in one
 * (SceneEntity.describe: the title id of the appearance block is the key), as the component text
 * lookups do (GeometryCache.resolveEntry). The first commit reads only its value type and its text
 * for a key, and holds no format for it, so decode reads a plain layout of the project's own, one
 * opcode byte before each field, 0 ending the definition:
 * <pre>
 * 1: the value type, one character byte ('s' for text)
 * 2: the default text, zero-terminated (given for a key the table lacks)
 * 3: u16 entry count, then each entry as u16 key and zero-terminated text
 * </pre>
 */
final class ParamDefinition {

	/** The value type; 's' for a text table. */
	char type;
	/**
	 * format gives this back for a key the table lacks; it stays the text "null" when no opcode 2
	 * came.
	 */
	private String defaultText = "null";
	/**
	 * keys[i] pairs with texts[i]. Both stay null without opcode 3, and a later opcode 3 replaces
	 * both arrays.
	 */
	private int[] keys;
	private String[] texts;

	/** Reads the definition in the layout the class describes. */
	final void decode(ByteReader reader) {
		// Each pass reads one opcode byte and 0 ends the loop. An opcode other than 1, 2 or 3
		// reads no data, so its bytes would be taken as the next opcodes.
		for (int opcode = reader.readUnsignedByte((byte) 64); opcode != 0; opcode = reader.readUnsignedByte((byte) 64)) {
			if (opcode == 1) {
				type = Base.decodeChar(true, reader.readByte(true));
			} else if (opcode == 2) {
				defaultText = reader.readString(-105);
			} else if (opcode == 3) {
				// Entries are kept in file order; if a key is listed twice, format returns the
				// first.
				int count = reader.readUnsignedShort((byte) 81);
				keys = new int[count];
				texts = new String[count];
				for (int index = 0; index < count; index++) {
					keys[index] = reader.readUnsignedShort((byte) 81);
					texts[index] = reader.readString(-105);
				}
			}
		}
	}

	/** The text of key, or the default text when the table lacks it. guard is the caller's and is not used. */
	final String format(int key, int guard) {
		// A linear search over the keys; with null keys (no opcode 3) every key gives the default
		// text.
		if (keys != null) {
			for (int index = 0; index < keys.length; index++) {
				if (keys[index] == key) {
					return texts[index];
				}
			}
		}
		return defaultText;
	}
}
