/**
 * Bitwise helpers for packing colour channels.
 */
final class Bits {

	/** The bitwise or of the two values. */
	static int bitOr(int a, int b) {
		// e.g. 0xff0000 | 0x00ff00 gives 0xffff00; channels whose bits overlap merge instead of
		// adding.
		return a | b;
	}

	private Bits() {
	}
}
