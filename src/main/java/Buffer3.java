/**
 * Bit helpers: the bitwise and of two ints, which the callers name after its use (and, bitAnd,
 * maskBits, extractBits, index, andMask, limit).
 */
final class Buffer3 {

	static int cedarCount;

	/**
	 * Every other helper delegates here, so each one returns a & b.
	 */
	static final int and(int a, int b) {
		return a & b;
	}

	static final int bitAnd(int a, int b) {
		return and(a, b);
	}

	static final int maskBits(int a, int b) {
		return and(a, b);
	}

	static final int extractBits(int a, int b) {
		return and(a, b);
	}

	static final int index(int a, int b) {
		return and(a, b);
	}

	/**
	 * The byte is sign-extended to an int first, so (byte) 0x80 masks with 0xffffff80.
	 */
	static final int andMask(byte a, int b) {
		return and(a, b);
	}

	static final int limit(int a, int b) {
		return and(a, b);
	}
}
