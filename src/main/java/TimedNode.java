/**
 * A list node that carries a timestamp, flags, size, symbol and width and exposes them through the
 * StreamHandle getters. Each getter checks its argument and may return a fixed value or overwrite
 * another field instead. Two static helpers copy bytes into a newly allocated array.
 */
final class TimedNode extends Node implements StreamHandle {
	long timestamp;
	int flags;
	static int sizeCount;
	static int timestampCount;
	static int copyRangeCount;
	static int copyBytesCount;
	static int symbolCount;
	static int[] masks = {3, 7, 15};
	int size;
	char symbol;
	static int dirty;
	static int widthCount;
	int width;
	static int flagsCount;

	public final long getTimestamp(boolean z) {
		try {
			// A false z returns the constant 52 without reading timestamp.
			if (!z) {
				return 52L;
			}
			timestampCount++;
			return timestamp;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gga.H(" + z + ')'));
		}
	}

	static final byte[] copyRange(int srcOffset, byte[] src, int dstOffset, int length) {
		try {
			copyRangeCount++;
			// The result always has exactly length bytes, whatever the offsets are.
			byte[] dst = new byte[length];
			ArrayUtil.copyBytes(src, srcOffset, dst, dstOffset, length);
			return dst;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gga.D(" + srcOffset + ',' + (src != null ? "{...}" : "null") + ',' + dstOffset + ',' + length + ')'));
		}
	}

	public final char getSymbol(byte b) {
		try {
			// This throws an ArithmeticException, wrapped below, for b from -28 to 48, where (10 -
			// b) / 39 is zero.
			int check = 28 / ((10 - b) / 39);
			symbolCount++;
			return symbol;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gga.C(" + b + ')'));
		}
	}

	static final byte[] copyBytes(byte[] src, int length, boolean z) {
		try {
			copyBytesCount++;
			byte[] dst = new byte[length];
			ArrayUtil.copyBytes(src, 0, dst, 0, length);
			if (!z) {
				dirty = 1;
			}
			return dst;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gga.F(" + (src != null ? "{...}" : "null") + ',' + length + ',' + z + ')'));
		}
	}

	public final int getFlags(int mode) {
		try {
			// Any mode other than 32262 overwrites symbol with ';' before flags is returned.
			if (mode != 32262) {
				symbol = ';';
			}
			flagsCount++;
			return flags;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gga.A(" + mode + ')'));
		}
	}

	public static void clearMasks(int i) {
		try {
			if (i != -30677) {
				return;
			}
			masks = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gga.E(" + i + ')'));
		}
	}

	public final int getSize(int i) {
		try {
			sizeCount++;
			// Only 15733 reads the field; any other argument gets 87.
			if (i != 15733) {
				return 87;
			}
			return size;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gga.G(" + i + ')'));
		}
	}

	public final int getWidth(int i) {
		try {
			// An i above -16 overwrites timestamp with 59 as a side effect.
			if (i > -16) {
				timestamp = 59L;
			}
			widthCount++;
			return width;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gga.B(" + i + ')'));
		}
	}
}
