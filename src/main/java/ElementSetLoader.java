/**
 * Loads the static map elements of a world (MapElements: the markers the minimap draws) from a
 * named group of the map archive, "name_staticelements". The first commit doesn't show the file's
 * layout, so it is the project's own plain one: an unsigned short count, then for each element its
 * position as an int (plane << 28 | x << 14 | y, absolute tiles) and its element id as an unsigned
 * short (an id of MapFunctions' definitions).
 */
final class ElementSetLoader {

	/**
	 * Private, so only the static load is used.
	 */
	private ElementSetLoader() {
	}

	/**
	 * Reads the elements of file fileId in the named group of archive. A missing or empty file gives
	 * an empty set. definitions is the loader the element ids refer to; the minimap looks each id up
	 * there when it draws, so nothing is resolved here.
	 */
	static final MapElements load(MapFunctions definitions, ArchiveCache2 archive, int fileId, String group) {
		MapElements elements = new MapElements();
		// A negative index means the archive has no group of that name, and then no file is
		// fetched.
		int groupId = archive.findGroupIndex(false, group);
		byte[] data = groupId < 0 ? null : archive.getFile(groupId, -18047, fileId);
		// Fewer than two bytes can't hold the count, so the set is returned as constructed.
		if (data == null || data.length < 2) {
			return elements;
		}
		ByteReader buffer = new ByteReader(data);
		// Each element takes 6 bytes after the 2-byte count; for example, a count of 3 needs 2 + 3
		// × 6 = 20 bytes.
		int count = buffer.readUnsignedShort((byte) 50);
		elements.coords = new int[count];
		elements.ids = new int[count];
		for (int index = 0; index < count; index++) {
			elements.coords[index] = buffer.readInt(-16516);
			elements.ids[index] = buffer.readUnsignedShort((byte) 50);
		}
		// The count is set last, once both arrays are filled.
		elements.count = count;
		return elements;
	}
}
