/**
 * The file of a definition id within its group, 256 definitions to a group (see GroupKeys).
 */
final class FileKeys {

	static final int fileOf(int unused, int id) {
		// Keeps the low eight bits: id 1000 gives file 232, and the rest, 3, picks the group.
		return id & 0xff;
	}
}
