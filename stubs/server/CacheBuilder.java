package server;

/**
 * Stand-in for the game's update server (not the game's own code): the cache it serves, built in
 * memory at start from plain data of the project's own, in the layouts the client's loaders read.
 * No content comes from any published cache; missing art is a blank or plain placeholder.
 * <p>
 * {@link #file} answers an update-server request (archive, group) with the bytes of the stored
 * container: the compression byte, the u32 length, for a compressed one the u32 unpacked length,
 * then the data. The client adds the two-byte version trailer of a group itself (it asks for a
 * group with two bytes of padding and writes the index's version there before it stores it), so
 * none is sent. 255/255 is the master index, 255/N the index of archive N.
 * <p>
 * The master index (uncompressed): u8 entry count (35), then per archive u32 CRC-32 of its index
 * container, u32 the index's version, the 64-byte Whirlpool digest of the index container; then
 * 65 bytes: a zero byte and the Whirlpool digest of the entry table (count byte and entries), which
 * NetworkSession.loadIndex compares as it stands (the client gives no key for it).
 * <p>
 * The archive ids and roles are the client's (ColorTable): frames 1, config 2, interfaces 3,
 * maps 5, models 7, sprites 10, textures 12, font metrics 13, bases 16, npcs 17, items 18, locs 20,
 * object definitions 23, tile definitions 25, phrases 26. The constants below are what the play
 * part of the stand-in needs to know of the content.
 */
public final class CacheBuilder {
	/** The number of archives (the login block's checksum places). */
	public static final int ARCHIVE_COUNT = 35;

	/** The map square served (region x and y, 64 tiles each), and its region id (x << 8 | y). */
	public static final int REGION_X = 50;
	public static final int REGION_Y = 50;
	public static final int REGION_ID = REGION_X << 8 | REGION_Y;
	/** The spawn tile (absolute tile coordinates, plane 0): the middle of the map square. */
	public static final int SPAWN_X = REGION_X * 64 + 32;
	public static final int SPAWN_Y = REGION_Y * 64 + 32;
	public static final int SPAWN_PLANE = 0;

	/**
	 * The npcs (their definitions in archive 17): ids, names and options (slot 0 first). The sheep
	 * stands as one of two definitions by the player variable SHEEP_VARP (NpcType.transform): 0
	 * (and any value but 1) the white sheep NPC_WHITE_SHEEP, 1 the black sheep NPC_BLACK_SHEEP.
	 */
	public static final int NPC_GUIDE = 0;
	public static final int NPC_SHEEP = 1;
	public static final int NPC_WHITE_SHEEP = 2;
	public static final int NPC_BLACK_SHEEP = 3;
	public static final String[] NPC_NAMES = {"Guide", "Sheep", "Sheep", "Black sheep"};
	public static final String[][] NPC_OPTIONS = {{"Talk-to", null, null, null, null}, {null, "Shear", null, null, null},
			{null, "Shear", null, null, null}, {null, "Shear", null, null, null}};

	/**
	 * The player variables: one setting definition each in config group 16 (ConfigEntry: one type
	 * byte, 0), so the client's table (SettingsTable) holds ids 0 to VARP_COUNT - 1.
	 */
	public static final int VARP_COUNT = 2000;
	/** The player variable the sheep turns by. */
	public static final int SHEEP_VARP = 1;

	/** The location (its definition in archive 20) placed on the map square, and its tile. */
	public static final int LOC_ID = 0;
	public static final String LOC_NAME = "Crate";
	/** The location's first option (slot 0). */
	public static final String LOC_OPTION = "Search";
	public static final int LOC_X = SPAWN_X + 3;
	public static final int LOC_Y = SPAWN_Y + 3;

	/** The item (its definition in archive 18). */
	public static final int ITEM_ID = 0;
	public static final String ITEM_NAME = "Pebble";

	/**
	 * The body layout (config group 18): 12 slots, each of type 2 (EquipmentLayout: an item or kit
	 * id without customisation), so the appearance block carries one byte 0 per empty slot, or two
	 * bytes (id + 256, below 32768) for a kit. KIT_BODY is the one kit (a plain box body).
	 */
	public static final int BODY_SLOTS = 12;
	public static final int KIT_BODY = 0;

	/** The root interface (archive 3, group ROOT_INTERFACE) and its components. */
	public static final int ROOT_INTERFACE = 1;
	/** The viewport component, the whole root (the scene is drawn into it). */
	public static final int VIEWPORT_COMPONENT = 0;
	/** A clickable button with one option (slot 0) over the viewport's top left corner. */
	public static final int BUTTON_COMPONENT = 1;
	public static final String BUTTON_OPTION = "Press";
	/** The button's component id as the client's packets carry it (interface << 16 | component). */
	public static final int BUTTON_HASH = ROOT_INTERFACE << 16 | BUTTON_COMPONENT;
	/**
	 * An interface to open in a component of the root (the console's open command, e.g. open 1:0 2
	 * 0): one line of text. The root opened in its own viewport would hold itself without end.
	 */
	public static final int SUB_INTERFACE = 2;

	/** Groups of the three fonts in the sprite (10) and font metrics (13) archives. */
	public static final int FONT_P11 = 1;
	public static final int FONT_P12 = 2;
	public static final int FONT_B12 = 3;

	/**
	 * The group "huffman" of the sprite archive (10): the chat text's Huffman table as
	 * ColorTable.loadTextCodec reads it, one code length a byte value. Every length is 8, so each
	 * byte is its own code and chat text goes out as its bytes.
	 */
	public static final int HUFFMAN = 4;

	private final CacheArchive[] archives = new CacheArchive[ARCHIVE_COUNT];
	private final byte[] master;

	/** Builds every archive, their indexes and the master index. */
	public CacheBuilder() {
		for (int i = 0; i < ARCHIVE_COUNT; i++) {
			archives[i] = new CacheArchive(i);
		}
		CacheFonts.add(archives[10], archives[13], FONT_P11, "p11_full", 11, false);
		CacheFonts.add(archives[10], archives[13], FONT_P12, "p12_full", 12, false);
		CacheFonts.add(archives[10], archives[13], FONT_B12, "b12_full", 12, true);
		byte[] lengths = new byte[256];
		java.util.Arrays.fill(lengths, (byte) 8);
		archives[10].put(HUFFMAN, 0, lengths).name(HUFFMAN, "huffman");
		CacheContent.fill(archives);
		CacheSounds.fill(archives);
		master = buildMaster();
	}

	/**
	 * The container the update server sends for (archive, group): the master index for 255/255,
	 * the index of archive N for 255/N, else the group; null when there is none.
	 */
	public byte[] file(int archive, int group) {
		if (archive == 255) {
			if (group == 255) {
				return master.clone();
			}
			return group >= 0 && group < ARCHIVE_COUNT ? archives[group].index().clone() : null;
		}
		if (archive < 0 || archive >= ARCHIVE_COUNT) {
			return null;
		}
		byte[] data = archives[archive].group(group);
		return data == null ? null : data.clone();
	}

	/** The CRC-32 of archive's index container, as the master index and the login block carry it. */
	public int indexChecksum(int archive) {
		byte[] index = archives[archive].index();
		return CacheArchive.crc(index, index.length);
	}

	private byte[] buildMaster() {
		CacheBuffer table = new CacheBuffer().u8(ARCHIVE_COUNT);
		for (CacheArchive archive : archives) {
			byte[] index = archive.index();
			table.i32(CacheArchive.crc(index, index.length));
			table.i32(archive.indexVersion());
			table.bytes(CacheWhirlpool.digest(index, 0, index.length));
		}
		byte[] entries = table.toArray();
		byte[] data = new CacheBuffer().bytes(entries).u8(0).bytes(CacheWhirlpool.digest(entries, 0, entries.length)).toArray();
		return CacheArchive.container(data, CacheArchive.NONE);
	}
}
