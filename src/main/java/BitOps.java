/**
 * Bitwise helpers: and, or (which callers also call combine) and exclusive or.
 */
final class BitOps {
	/** The bitwise and of a and b. */
	static final int and(int a, int b) {
		return a & b;
	}

	/** The bitwise or of a and b. */
	static final int or(int a, int b) {
		return a | b;
	}

	/** The bitwise or of a and b: sets the bits of b in a. */
	static final int combine(int a, int b) {
		return a | b;
	}

	/** The bitwise or of a and b. */
	static final int combine(byte a, int b) {
		// The byte is sign-extended before the or, so (byte) 0x80 | 1 gives 0xffffff81, not 0x81.
		return a | b;
	}

	/** The bitwise exclusive or of a and b. */
	static final int xor(byte a, byte b) {
		// Both bytes are sign-extended and the result is an int, e.g. (byte) -1 ^ (byte) 1 gives
		// -2.
		return a ^ b;
	}
}
