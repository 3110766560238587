/**
 * Wraps a flags word and a mode value in a Node, with instance methods that test single bits or
 * read a bit field of flags. Several methods take a guard argument; when it misses a fixed value
 * they return a constant or skip the test. Some have side effects, such as nulling identityMatrix
 * or overwriting flags. The static selectProfile picks an ActiveBuffer from a kind and
 * GLContext.version, and findPattern scans a byte array in a grid of steps for a zero byte.
 */
final class TransformFlags extends Node {
	/**
	 * Returns bit 0 of flags, but only when i is 1; any other i gives false.
	 */
	final boolean isLowBitSet(int i) {
		try {
			TransformFlags.flagCalls++;
			if (i != 1)
				return false;
			if ((1 & flags) == 0)
				return false;
			return true;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, ("qja.B(" + i) + ')');
		}
	}

	/**
	 * Matches version 3.0, 4.0 and 6.0 exactly, and anything from 8.0 up. Other versions such as
	 * 5.0, or kinds outside 0 to 2, give null. Example: kind 2 with version 9.0 returns
	 * ByteConstants.level. A tag other than 17 also sets profileIndex to 12.
	 */
	static final ActiveBuffer selectProfile(byte tag, int kind) {
		try {
			TransformFlags.computeCalls++;
			if (tag != 17)
				TransformFlags.profileIndex = 12;
			if (kind != 0) {
				if (kind == 1) {
					if (GLContext.version == 3.0)
						return Masks.level;
					if (GLContext.version == 4.0)
						return ProfileLevel4.level;
					if (GLContext.version == 6.0)
						return ViewFactory.cursor;
					if (GLContext.version >= 8.0)
						return ProfileLevel6.level;
				} else if (kind == 2) {
					if (GLContext.version == 3.0)
						return ViewFactory.cursor;
					if (GLContext.version == 4.0)
						return ProfileLevel6.level;
					if (GLContext.version == 6.0)
						return ObjectDefinition2.level;
					if (GLContext.version >= 8.0)
						return ByteConstants.level;
				}
			} else {
				if (GLContext.version == 3.0)
					return ViewRenderState.activeBuffer;
				if (GLContext.version == 4.0)
					return FileStore.cache;
				if (GLContext.version == 6.0)
					return Masks.level;
				if (GLContext.version >= 8.0)
					return ProfileLevel4.level;
			}
			return null;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, (("qja.G(" + tag) + ',' + kind) + ')');
		}
	}

	public static void resetState(int i) {
		try {
			TransformFlags.sharedKey = null;
			if (i != 1)
				TransformFlags.sharedKey = null;
			// The static block runs once, so the identity matrix is not rebuilt after this.
			TransformFlags.identityMatrix = null;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, ("qja.C(" + i) + ')');
		}
	}

	final boolean hasMaskBits(byte b) {
		try {
			if (b != 58)
				return false;
			TransformFlags.bitCalls++;
			// The shift count is taken modulo 32, so it is 21. Only bit 21 of the mask is that
			// high, so this tests bit 21 of flags.
			if ((~((flags & 0x2bc928) >> -631835755) == -1))
				return false;
			return true;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, ("qja.F(" + b) + ')');
		}
	}

	final int getHash(int i) {
		try {
			TransformFlags.hashCalls++;
			if (i >= -91)
				isShiftedBitSet(-19, 9);
			return GameClient.extractBits(1096584331, flags);
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, ("qja.H(" + i) + ')');
		}
	}

	final int getLevel(int i) {
		try {
			TransformFlags.modeCalls++;
			if (i > -35)
				TransformFlags.identityMatrix = null;
			// The count is 18 modulo 32, so this returns bits 18 to 20 of flags, a value from 0 to
			// 7.
			return 7 & flags >> 1376489202;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, ("qja.E(" + i) + ')');
		}
	}

	final boolean isShiftedBitSet(int shift, int guard) {
		try {
			TransformFlags.testCalls++;
			if (guard != 0)
				return false;
			// Tests bit shift + 1, so shift 3 tests bit 4. The count is reduced modulo 32, so
			// shift -19 tests bit 14.
			if ((((flags >> shift - -1) & 1) == 0))
				return false;
			return true;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, (("qja.D(" + shift) + ',' + guard) + ')');
		}
	}

	/**
	 * Returns true at the first zero byte met on a grid of ceil(start / width) rows by ceil(offset
	 * / width) columns. Columns step pos by width; after each row, pos backs off by skew, the byte
	 * before it is checked, and pos advances by stride.
	 */
	static final boolean findPattern(boolean inverted, int width, byte[] bs, int pos, int stride,
			int start, int offset) {
		int reentry = client.reentryFlag;
		try {
			TransformFlags.patternCalls++;
			int rem = offset % width;
			int skew = 0;
			if (~rem != -1) {
				// With width 4 and offset 10, rem is 2 and skew is 2. Three steps of 4 less 2
				// leave pos 10 past the row start, so bs[pos - 1] is the row's last byte.
				skew = (-rem + width);
				if (reentry != 0)
					skew = 0;
			}
			// Negative counts: the loops run from -ceil(n / width) up to -1.
			int rowStart = -((-1 + (start + width)) / width);
			if (inverted)
				return false;
			int colStart = -((-1 + (width + offset)) / width);
			// a set flag skips the end check on the first pass of each loop
			boolean skipRow = reentry != 0;
			for (int row = rowStart; skipRow || (~row) > -1; row++) {
				skipRow = false;
				boolean skipCol = reentry != 0;
				for (int col = colStart; skipCol || (~col) > -1; col++) {
					skipCol = false;
					if (~bs[pos] == -1)
						return true;
					pos += width;
				}
				pos -= skew;
				if (bs[-1 + pos] == 0)
					return true;
				pos += stride;
			}
			return false;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, "qja.I(" + inverted + ',' + width + ','
					+ (bs != null ? "{...}" : "null") + ',' + pos + ',' + stride + ',' + start + ',' + offset
					+ ')');
		}
	}

	final boolean hasLowBits(byte b) {
		try {
			if (b > -30)
				flags = -124;
			TransformFlags.maskCalls++;
			// The shift is 22 modulo 32, and bit 22 is the mask's only bit that high. So this
			// tests bit 22, which is set for -124.
			if (((((0x46414e & flags) >> 473609334) == 0)))
				return false;
			return true;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, ("qja.A(" + b) + ')');
		}
	}

	TransformFlags(int flags, int mode) {
		try {
			this.mode = mode;
			this.flags = flags;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, (("qja.<init>(" + flags) + ',' + mode) + ')');
		}
	}

	static WidgetDefaults sharedKey = new WidgetDefaults(62, 10);
	static int computeCalls;
	static int patternCalls;
	static int testCalls;
	static int maskCalls;
	static int flagCalls;
	int flags;
	static int bitCalls;
	static int hashCalls;
	int mode;
	static int modeCalls;

	static {
		// Ones at indices 0, 5, 10 and 15 lie on the diagonal of a 4x4 matrix.
		float[] identity = new float[16];
		identity[0] = 1.0F;
		identity[5] = 1.0F;
		identity[10] = 1.0F;
		identity[15] = 1.0F;
		TransformFlags.identityMatrix = identity;
		TransformFlags.profileIndex = 0;
	}

	static float[] identityMatrix;
	static int profileIndex;
}
