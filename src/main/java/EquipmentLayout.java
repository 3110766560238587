/**
 * The body layout of a player: one entry per appearance slot (the parts ModelBuilder4 joins into a
 * player's model), giving how the appearance block sends the slot (SceneEntity.decodeState):
 * <ul>
 * <li>0: an item or kit id, which may carry a customisation block (a bit of the block mask);</li>
 * <li>1: nothing: the slot is left out of the block;</li>
 * <li>any other type: an item or kit id without customisation.</li>
 * </ul>
 * The first commit reads the layout but holds neither its loader nor its format, so it is read in
 * a plain layout of the project's own: a u8 slot count, then each slot's type as a u8. The load
 * stage reads it from the config archive (load) before any appearance block is decoded.
 */
final class EquipmentLayout {

	/** The client's layout; null until the config archive is open. */
	static EquipmentLayout current;

	/** The type of each slot, as the class describes. */
	final int[] slotTypes;

	EquipmentLayout(ByteReader reader) {
		// The count byte is unsigned, so a layout holds 0 to 255 slots; a count of 0 gives an
		// empty array.
		int count = reader.readUnsignedByte((byte) 64);
		slotTypes = new int[count];
		// Slot order follows file order: the first type byte after the count is slot 0. For
		// example, the bytes 3, 0, 1, 2 give the slot types {0, 1, 2}.
		for (int slot = 0; slot < count; slot++) {
			slotTypes[slot] = reader.readUnsignedByte((byte) 64);
		}
	}

	/** Reads the layout from file 0 of group of the config archive into current. */
	static final void load(ArchiveCache2 configArchive, int group) {
		byte[] data;
		// Synchronized on the archive object, so fetches by other threads that lock the same
		// archive wait until this one is done.
		synchronized (configArchive) {
			data = configArchive.getFileDataByIndex(group, -18047, 0);
		}
		// The whole layout is read in the constructor before it is stored, so current is replaced
		// in a single assignment.
		current = new EquipmentLayout(new ByteReader(data));
	}
}
