/**
 * A Base setting whose inherited value is kept between 0 and 2 and checked against whether the
 * context's toolkit reports a supported format for its value 43. isReady and computeState answer
 * from that check. update forces the value to 0 when the format is unsupported and repairs
 * out-of-range values. The static processRegion clips a single column and fills it, and a static
 * block builds a Base64 alphabet.
 */
final class TileRenderer2 extends Base {
	static int computeStateCount;
	static int setDepthCount;
	static int getDepthCount;
	static int regionCount;
	static int spareCount;
	static int updateCount;
	static int stateValue = 0;
	static ArchiveCache2 uiRef;
	static int isReadyCount;
	private static char[] alphabet = new char[64];
	static int getCodeCount;

	TileRenderer2(Context context) {
		super(context);
	}

	static final void processRegion(int x, int threshold, int cellX, int cellY, int value) {
		try {
			// A threshold below 39 returns before anything is drawn or counted. A cellX outside
			// the ClipBounds left-to-right range is counted but not drawn.
			if (threshold < 39) {
				return;
			}
			if (cellX >= ClipBounds.left && ClipBounds.right >= cellX) {
				x = IntMath.clamp(x, ClipBounds.bottom, ClipBounds.top, 13094);
				cellY = IntMath.clamp(cellY, ClipBounds.bottom, ClipBounds.top, 13094);
				AffineMatrix.fillColumn(value, x, (byte) -27, cellY, cellX);
			}
			regionCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gja.B(" + x + ',' + threshold + ',' + cellX + ',' + cellY + ',' + value + ')'));
		}
	}

	TileRenderer2(int index, Context context) {
		super(index, context);
	}

	final void setDepth(int value, byte b) {
		try {
			this.value = value;
			// clearBuffers acts only for 29784, so this call with -124 returns at once.
			if (b >= -7) {
				clearBuffers(-124);
			}
			setDepthCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gja.C(" + value + ',' + b + ')'));
		}
	}

	final boolean isReady(byte b) {
		try {
			// Any b other than 8 reports ready without checking the format.
			if (b != 8) {
				return true;
			}
			isReadyCount++;
			if (!Rasterizer3.isSupportedFormat(context.toolkit.getValue(43), -127)) {
				return false;
			}
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gja.D(" + b + ')'));
		}
	}

	final int computeState(int i, byte b) {
		try {
			computeStateCount++;
			if (b != 69) {
				uiRef = null;
			}
			// Returns 3 when the toolkit's format is unsupported, otherwise 1.
			if (!Rasterizer3.isSupportedFormat(context.toolkit.getValue(43), -108)) {
				return 3;
			}
			return 1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gja.E(" + i + ',' + b + ')'));
		}
	}

	final void update(int i) {
		try {
			updateCount++;
			// This throws an ArithmeticException, wrapped below, when (i + 58) / 48 is zero, which
			// happens for i from -105 to -11.
			int check = -103 % ((i - -58) / 48);
			if (context.toolkit.isAvailable(0) && !Rasterizer3.isSupportedFormat(context.toolkit.getValue(43), -97)) {
				value = 0;
			}
			// ~value > -1 means value < 0, so any value outside 0 to 2 falls back to
			// getDefault(-46), which returns 0.
			if (~value > -1 || value > 2) {
				value = getDefault(-46);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gja.I(" + i + ')'));
		}
	}

	final int getDefault(int i) {
		try {
			// Arguments of -14 or more yield 117; lower ones are counted and yield 0.
			if (i >= -14) {
				return 117;
			}
			getCodeCount++;
			return 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gja.F(" + i + ')'));
		}
	}

	public static void clearBuffers(int i) {
		try {
			if (i != 29784) {
				return;
			}
			alphabet = null;
			uiRef = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gja.G(" + i + ')'));
		}
	}

	final int getDepth(int i) {
		try {
			getDepthCount++;
			if (i != 43) {
				stateValue = 127;
			}
			return value;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gja.A(" + i + ')'));
		}
	}

	// Base64 alphabet: A-Z, a-z, 0-9, '+', '/'
	static {
		// ~i > -27 means i < 26, so indices 0 to 25 get 'A' to 'Z' as 65 + i.
		for (int i = 0; ~i > -27; i++) {
			alphabet[i] = (char) (i + 65);
		}
		// Indices 26 to 51 get 'a' to 'z', since 26 + 97 - 26 = 97 is 'a'.
		for (int i = 26; ~i > -53; i++) {
			alphabet[i] = (char) (i + 97 - 26);
		}
		// Indices 52 to 61 get the digits, since 52 - 4 = 48 is '0'.
		for (int i = 52; i < 62; i++) {
			alphabet[i] = (char) (-4 + i);
		}
		// 47 is '/' and 43 is '+'.
		alphabet[63] = (char) 47;
		alphabet[62] = (char) 43;
	}
}
