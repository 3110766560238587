/**
 * Decodes a definition from a ByteReader as a run of one-byte opcodes ended by zero, each opcode
 * setting one field: a status character, an int count, the active flag or a label. readEntries
 * loops over the opcodes and hands each one to readField, and isStatusSet later reports whether
 * the decoded status is 's'. The static caches and call counters are shared by all instances, and
 * releaseAll nulls the caches.
 */
final class DefinitionReader {
	boolean active = true;

	static TextEntry stringCache = new TextEntry("", 15);

	static int checkCount;

	static int readCount;

	private char status;

	static int entryReadCount;

	static BitStreamReader objectCache = new BitStreamReader(15000);

	int count;

	/** A music archive: the short songs (jingles) ResourceCache5.tryLogin plays; login sends its index checksum. */
	static ArchiveCache2 pendingLoader;

	static int scratch[] = new int[4096];

	static String names[] = new String[100];

	String label;

	/**
	 * Opcode 1 decodes status from one byte, 2 reads a four-byte count, 4 clears active and reads
	 * nothing, and 5 reads the label; the tests ~opcode != -3 and ~opcode != -6 mean opcode != 2
	 * and opcode != 5.
	 */
	private final void readField(int opcode, ByteReader buffer, byte guard) {
		int reentry = client.reentryFlag;
		try {
			do {
				if (opcode != 1) {
					if (~opcode != -3) {
						if (opcode == 4) {
							active = false;
							if (reentry == 0)
								break;
						}
						if (~opcode != -6)
							break;
						label = buffer.readString(guard ^ 0xffffffb8);
						if (reentry == 0)
							break;
					}
					count = buffer.readInt(-16516);
					if (reentry != 0)
						status = Base.decodeChar(true, buffer.readByte(true));
				} else
					status = Base.decodeChar(true, buffer.readByte(true));
			} while (false);
			readCount++;
			// readEntries always passes 30, so a normal parse returns here before reaching
			// releaseAll.
			if (guard == 30)
				return;
			releaseAll(true);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					("pga.C(" + opcode + ',' + (buffer != null ? "{...}" : "null") + ',' + guard + ')'));
		}
	}

	final boolean isStatusSet(int guard) {
		try {
			if (guard >= -84)
				readField(35, null, (byte) -18);
			checkCount++;
			// If opcode 1 never appeared, the field keeps the zero char default, so this returns
			// false.
			if (status != 's')
				return false;
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("pga.A(" + guard + ')'));
		}
	}

	public static void releaseAll(boolean again) {
		try {
			pendingLoader = null;
			objectCache = null;
			stringCache = null;
			if (again)
				releaseAll(false);
			names = null;
			scratch = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("pga.D(" + again + ')'));
		}
	}

	final void readEntries(byte guard, ByteReader buffer) {
		int reentry = client.reentryFlag;
		try {
			// Opcode 0 ends the entry list
			do {
				int opcode = buffer.readUByte((byte) 64);
				if (opcode == 0)
					break;
				readField(opcode, buffer, (byte) 30);
			} while (reentry == 0);
			if (guard != 17)
				readEntries((byte) -12, null);
			entryReadCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					("pga.B(" + guard + ',' + (buffer != null ? "{...}" : "null") + ')'));
		}
	}

	public DefinitionReader() {
	}
}
