/**
 * Decodes a zero-terminated list of opcode entries from a ByteReader into the instance's flag and
 * symbol, and holds static shared caches that clearCaches sets to null. readEntries reads
 * unsigned-byte opcodes and passes each non-zero one to readEntry with check value 12781. Every
 * method rethrows runtime exceptions wrapped with its name and arguments.
 */
final class FrameRegistry {
	static int readCount;
	int flag = 1;
	static int callCount;

	public static void clearCaches(int i) {
		try {
			cache = null;
			if (i != 2)
				clearCaches(93);
			buffer = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer("pi.C(").append(i).append(')')
							.toString());
		}
	}

	// Reads opcode-tagged entries until a zero opcode terminates the list.
	final void readEntries(ByteReader streamloader, int i) {
		int debugFlag = client.reentryFlag;
		try {
			// Only i == 0 proceeds, so i + 12781 passed below is exactly 12781.
			if (i != 0)
				return;
			callCount++;
			// The loop repeats only while the reentry flag captured at entry is zero; otherwise a
			// single entry is read.
			do {
				int j = streamloader.readUnsignedByte((byte) 64);
				if (j == 0)
					break;
				readEntry(j, i + 12781, streamloader);
			} while (debugFlag == 0);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					new StringBuffer("pi.B(")
							.append(streamloader != null ? "{...}" : "null")
							.append(',').append(i).append(')').toString());
		}
	}

	private final void readEntry(int i, int check, ByteReader streamloader) {
		try {
			// Since ~1 == -2, this branch is taken for every opcode except 1.
			if (~i != -2) {
				if (i == 2) {
					flag = 0;
					if (client.reentryFlag != 0)
						symbol = Base.decodeChar(true, streamloader.readByte(true));
				}
			} else
				symbol = Base.decodeChar(true, streamloader.readByte(true));
			// readEntries always passes 12781, so only other callers null the shared buffer.
			if (check != 12781)
				buffer = null;
			readCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					new StringBuffer("pi.A(").append(i).append(',')
							.append(check).append(',')
							.append(streamloader != null ? "{...}" : "null")
							.append(')').toString());
		}
	}

	public FrameRegistry() {
	}

	/** The ground item piles (SpritePlacer) by plane << 28 | tile y << 14 | tile x. */
	static NodeRing2 cache = new NodeRing2(64);
	char symbol;
	static StringHelper buffer = new StringHelper(14, 3);
	static int pendingCount = 0;
	static int limitCount = 0;
}
