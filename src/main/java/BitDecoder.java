/**
 * Holds DisplayMode ids packed into one long; slot n starts at bit n * DisplayMode.hashSeed.
 */
final class BitDecoder {

	static int calcCount;

	/**
	 * Nulled by clearTables, and by createCodec when its class load fails and its argument is not
	 * 1.
	 */
	static int[][] tables;

	/**
	 * Level of each grid tile, indexed as row * TileGrid.columns + column; SceneRenderer3.drawTiles
	 * draws the tiles whose level is the active one.
	 */
	static int[] levels;

	static int bitPosCount;

	/**
	 * Holds the packed slots: packValue ORs each id in at its slot offset, and extractNibble masks
	 * the low four bits of a slot back out.
	 */
	private long bitBuffer;

	static int spareCount;

	static int nibbleCount;

	/**
	 * Decodes slot i back into a DisplayMode. The check value must be at most -13 or at least 105,
	 * or the guard division throws before any count or read.
	 */
	final DisplayMode readSlot(int i, int check) {
		try {
			// throws ArithmeticException when (46 - check) / 59 is zero
			int guard = 2 / ((46 - check) / 59);
			calcCount++;
			return DisplayMode.forIndex(extractNibble(i, true), 71);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("rf.B(").append(i).append(',').append(check).append(')').toString());
		}
	}

	/**
	 * Adds mode.modeId at the bitPos slot and advances bitPos. The array constructor passes 94,
	 * which is above 72, so this returns before getBitPos is called.
	 */
	private final void packValue(int i, DisplayMode mode) {
		try {
			bitBuffer |= (long) (mode.modeId << DisplayMode.hashSeed * bitPos++);
			valueCount++;
			if (i > 72)
				return;
			getBitPos(-3);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("rf.E(").append(i).append(',').append(mode != null ? "{...}" : "null")
					.append(')').toString());
		}
	}

	/**
	 * Loads the class named jn by reflection and returns a new instance of it. Any Throwable from
	 * that load falls back to a new Network.
	 */
	static final Codec createCodec(int i) {
		try {
			codecCount++;
			try {
				return (Codec) Class.forName("jn").newInstance();
			} catch (Throwable throwable) {
				if (i != 1)
					tables = null;
				return new Network();
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer().append("rf.A(").append(i).append(')').toString());
		}
	}

	/**
	 * With bool false this returns -73 without reading. Otherwise the buffer is shifted down by i
	 * * DisplayMode.hashSeed bits and its low four bits are returned.
	 */
	private final int extractNibble(int i, boolean bool) {
		try {
			if (!bool)
				return -73;
			nibbleCount++;
			return (int) (bitBuffer >> i * DisplayMode.hashSeed) & 0xf;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("rf.D(").append(i).append(',').append(bool).append(')').toString());
		}
	}

	/**
	 * Puts mode in slot 0 and starts bitPos at 1, so the next packValue fills slot 1.
	 */
	BitDecoder(DisplayMode mode) {
		try {
			bitBuffer = mode.modeId;
			bitPos = 1;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer().append("rf.<init>(")
					.append(mode != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Here bitPos starts at 0. With client.reentryFlag at 0, the flag alternates a bound check
	 * with a pack, so modes[0], modes[1] and so on land in slots 0, 1 and onward.
	 */
	BitDecoder(DisplayMode[] modes) {
		boolean bool = client.reentryFlag == 0;
		try {
			int i = 0;
			for (;;) {
				if (bool) {
					if (~modes.length >= ~i)
						break;
					bool = false;
				} else {
					packValue(94, modes[i]);
					i++;
					bool = true;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer().append("rf.<init>(")
					.append(modes != null ? "{...}" : "null").append(')').toString());
		}
	}

	static boolean ready = false;

	static int codecCount;

	private int bitPos;

	static int valueCount;

	static int slotCount;

	/**
	 * The guard divides by (i + 15) / 59, so i must be at most -74 or at least 44.
	 */
	final int getBitPos(int i) {
		try {
			bitPosCount++;
			int guard = 76 / ((i - -15) / 59);
			return bitPos;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer().append("rf.F(").append(i).append(')').toString());
		}
	}

	/**
	 * When b is below 48, createCodec(-29) runs first and its result is dropped; tables is null
	 * whenever this returns.
	 */
	public static void clearTables(byte b) {
		try {
			if (b < 48)
				createCodec(-29);
			tables = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer().append("rf.C(").append(b).append(')').toString());
		}
	}
}
