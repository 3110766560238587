/**
 * Reads a definition from a ByteReader as a run of opcodes, each followed by its own fields, and
 * then derives bounds from the stored values. readBlocks runs the loop and passes each opcode to
 * readOpcode, which fills instance fields. computeBounds must run afterwards, because it reads
 * sizeOffset, minX, faceCount, minZ, faceIndex, scale and hasAlpha. clearTables drops the shared
 * short tables and indexList.
 */
final class ModelParser {

	static int counter;
	long distanceSq;

	public static void clearTables(int i) {
		try {
			keyC = null;
			keyTables = null;
			indexList = null;
			keyB = null;
			if (i != 11209)
				clearTables(74);
			keyD = null;
			ModelParser.keyA = null;

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,"qf.B(" + i + ')');
		}
	}

	/**
	 * Nothing is read unless b is -43. Opcode 0 ends the block. While client.reentryFlag is 0 the
	 * loop reads the next opcode; otherwise only one opcode is handled per call.
	 */
	final void readBlocks(ByteReader stream, byte b) {
		int flag = client.reentryFlag;
		try {
			if (b != -43)
				return;
			readCount++;
			do {
				int opcode = stream.readUByte((byte) 64);
				if (~opcode == -1)
					return;

				readOpcode(stream, (byte) 116, opcode);
			} while (flag == 0);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"qf.C(" + (stream != null ? "{...}" : "null") + ',' +
							b + ')');
		}
	}

	/**
	 * The ~i == -n tests match i == n - 1, so -3 is opcode 2 and -11 is opcode 10. Opcodes 5 and
	 * 7, and any opcode above 10, read no bytes and change no fields.
	 */
	private final void readOpcode(ByteReader stream, byte b, int i) {
		try {
			parseCount++;

			if (b < 40)
				indexList = null;

			if (i == 1) {
				sizeOffset = stream.readUShort((byte) 40);
				return;
			}

			if (~i == -3) {
				stream.readUByte((byte) 64);
				return;
			}

			if (~i == -4) {
				minX = stream.readInt(-16516);
				faceCount = stream.readInt(-16516);
				minZ = stream.readInt(-16516);
				return;
			}

			if (~i == -5) {
				faceIndex = stream.readUByte((byte) 64);
				scale = stream.readInt(-16516);
				return;
			}

			if (~i == -7) {
				yOffset = stream.readUByte((byte) 64);
				return;
			}

			if (~i == -10) {
				colorIndex = 1;
				return;
			}

			if (~i == -11) {
				hasAlpha = true;
				return;
			}

			if (i == 8) {
				unitScale = 1;
				return;
			}

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"qf.D(" + (stream != null ? "{...}" : "null") + ',' +
							b + ',' + i + ')');
		}
	}

	final void computeBounds(int key) {
		int flag = client.reentryFlag;
		try {
			updateCount++;
			// Java takes a shift count modulo 32, so this shifts by 3. For example, sizeOffset 2
			// reads cosTable[16].
			radius = TrigTables.cosTable[sizeOffset << -806908253];
			long x = minX;
			if (key != 27032)
				faceIndex = 94;
			long y = faceCount;
			long z = minZ;
			// The coordinates are widened to long first, so the squares are computed in long
			// arithmetic rather than int.
			magnitude = ((int) Math.sqrt(z * z + y * y + x * x));
			if (~scale == -1)
				scale = 1;
			// faceIndex 0 gives the largest int. faceIndex 1 gives (8 * magnitude / scale)
			// squared. faceIndex 2 gives the same value unsquared when reentryFlag is 0. Any other
			// value keeps the old distanceSq. Example: magnitude 100 and scale 4 give 200, which
			// squares to 40000.
			distance: {
				if (faceIndex == 0) {
					distanceSq = 2147483647L;
					if (flag == 0)
						break distance;
				}
				if (faceIndex != 1) {
					if (~faceIndex == -3) {
						distanceSq = (8 * magnitude / scale);

						if (flag != 0) {
							distanceSq = (8 * magnitude / scale);
							distanceSq *= distanceSq;
						}
					}
				} else {
					distanceSq = (8 * magnitude / scale);
					distanceSq *= distanceSq;
				}
			}
			if (!hasAlpha)
				return;

			magnitude *= -1;

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"qf.A(" + key + ')');
		}
	}

	private boolean hasAlpha = false;
	int radius;
	int yOffset;
	static int readCount;
	static int parseCount;
	static int updateCount;
	int magnitude;
	private int sizeOffset;
	int faceCount;
	int minX;
	int minY;
	int unitScale = 0;
	int colorIndex = 0;
	int scale;
	int minZ;

	int faceIndex;
	/** The id this definition was loaded under. */
	int id;

	private static short[] keyA = {952, 20413, -21592, 11204, -10305};
	private static short[] keyB = {967, 20428, -21577, 11219, -10290};
	private static short[] keyC = {957, 20418, -21587, 11209, -10300};
	private static short[] keyD = {962, 20423, -21582, 11214, -10295};

	static short[][] keyTables = {keyB, keyD, keyC, keyA};
	static int[] indexList;

	public ModelParser() {

	}
	/** Targets cleared so far. */
	static int clearCount;
}
