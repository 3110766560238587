/**
 * Reads a stream of one-byte opcodes into this node, stopping at 0. Opcode 2 is followed by an
 * unsigned short stored in mode, and every other nonzero opcode has no payload here. readAll runs
 * the loop and passes each opcode to readEntry with marker 0, the only marker readEntry acts on.
 * resetCaches nulls the two shared static caches.
 */
final class SettingsLoader extends ListNode {
	public SettingsLoader() {
	}

	/**
	 * Reads all the data.
	 */
	final void readAll(ByteReader buffer, int marker) {
		int flag = client.reentryFlag;
		try {
			do {
				int code = buffer.readUnsignedByte((byte) 64);
				if (~code == -1)
					break;
				readEntry(buffer, 0, code);
			} while (flag == 0);
			// Markers from -43 upward return before loadCount is bumped, so only lower values
			// count a finished read.
			if (marker >= -43)
				return;
			loadCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"vj.A(" + (buffer != null ? "{...}" : "null") + ',' + marker + ')');
		}
	}

	/**
	 * Reads the current data entry, and stores it depending on <b>code</b>.
	 */
	private final void readEntry(ByteReader buffer, int marker, int code) {
		try {
			if (marker != 0)
				return;
			entryCount++;
			if (~code == -3)
				mode = buffer.readUnsignedShort((byte) 46);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"vj.B(" + (buffer != null ? "{...}" : "null") + ',' + marker + ',' + code + ')');
		}
	}

	public static void resetCaches(byte key) {
		try {
			cache = null;
			holder = null;
			if (key < -44)
				holder = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "vj.C(" + key + ')');
		}
	}

	static WidgetDefaults			cache	= new WidgetDefaults(129, -2);

	static ProfileCache	holder	= new ProfileCache(5);
	static volatile boolean				ready	= true;

	int					mode	= 0;

	// Counts
	static int			entryCount;
	static int			loadCount;

	// Call counters StateFlag zeroes.
	static int deltaCount;
	static int knollCount;
	static int harborCount;
	static int zincCount;
	static int glacierCount;
	static int emberCount;
	static int basinCount;
	static int yewCount;
	static int islandCount;
	static int apexCount;
	static int xenonCount;
	static int lagoonCount;
}
