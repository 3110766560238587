/**
 * An item container's definition: how many slots it has. ObjectLink.countMatches counts the free
 * slots of a container with it, those the container's SlotTable lacks included. The first commit
 * holds no format for it, so decode reads a plain layout of the project's own, one opcode byte
 * before each field, 0 ending the definition:
 * <pre>
 * 2: u16 slot count
 * </pre>
 */
final class InventoryDefinition {

	/** The container's number of slots; 0 when the definition gives none. */
	int size;

	/** Reads the definition in the layout the class describes. */
	final void decode(ByteReader reader) {
		// Opcode 0 ends the loop, so a definition that is a single 0 byte leaves size at 0.
		for (int opcode = reader.readUnsignedByte((byte) 64); opcode != 0; opcode = reader.readUnsignedByte((byte) 64)) {
			if (opcode == 2) {
				// Unsigned 16 bits, so 0 to 65535 slots; a repeated opcode 2 overwrites the
				// earlier count.
				size = reader.readUnsignedShort((byte) 81);
			} else {
				// Any other opcode stops decoding with an exception rather than being skipped,
				// because the layout gives no length for it.
				throw new IllegalStateException("inventory definition opcode " + opcode);
			}
		}
	}
}
