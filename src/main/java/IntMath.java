/**
 * Integer helpers: power-of-two test and clamping to a range.
 */
final class IntMath {

	/** True when value is a power of two (1, 2, 4, ...). The guard argument is unused. */
	static boolean isPowerOfTwo(int guard, int value) {
		// value & value - 1 clears the lowest set bit, so only a single-bit value gives 0: 8 & 7
		// is 0, 12 & 11 is 8; value > 0 rejects 0 and negatives.
		return value > 0 && (value & value - 1) == 0;
	}

	/**
	 * value limited to min..max: max when above it, min when below it. The guard argument is
	 * unused.
	 */
	static int clamp(int value, int max, int min, int guard) {
		if (value > max) {
			return max;
		}
		if (value < min) {
			return min;
		}
		return value;
	}

	private IntMath() {
	}
}
