/*
 * A node that carries one int value, alongside a CRC32 instance shared by every user and a static
 * sprite group id. Only the value belongs to each node.
 */
import java.util.zip.CRC32;

/**
 * A node that carries one int, filed in a NodeRing2 under its key: a definition parameter, or
 * the slot a definition id was given.
 */
final class EntryIndex extends Node {
	/** The value. */
	int value;

	/** The checksum that ResourceLoader tests cache files with. */
	static CRC32 crc = new CRC32();
	/** The archive group of the sprite set that BufferPool loads. */
	static int entryIds;

	EntryIndex(int value) {
		this.value = value;
	}
}
