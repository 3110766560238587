/**
 * masks[n] has the low n bits set, for n from 0 to 32.
 */
final class BitMasks {

	static int[] masks = new int[33];

	static {
		for (int n = 0; n < 32; n++) {
			// e.g. masks[5] = 32 - 1 = 31, and masks[0] = 0.
			masks[n] = (1 << n) - 1;
		}
		// Set apart because Java masks an int shift count to five bits, so 1 &lt;&lt; 32 is 1 and
		// the loop's formula would give 0 instead of all bits.
		masks[32] = -1;
	}
}
