/**
 * Bit masking helper.
 */
final class BitMask {
	/** The bitwise and of mask and value. */
	static final int and(int mask, int value) {
		// Order of the arguments does not change the result, since and is commutative.
		return mask & value;
	}
}
