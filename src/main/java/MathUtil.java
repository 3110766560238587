/**
 * Integer helpers (quotient, base-2 logarithm, greatest common divisor), the sound synthesis lookup
 * table SoundSynth.setTargets installs, and flags of other users.
 */
final class MathUtil {

	/** Table SoundSynth.setTargets installs beside the attachment archives. */
	static int[] lookupTable;
	/** Whether the sprites SceneUtil hands out are loaded. */
	static boolean spritesLoaded;
	/**
	 * Starts at zero; a field apart from MaskBuilder.birchCount.
	 */
	static int birchCount;

	/**
	 * numerator / denominator, rounded towards zero; guard is not used.
	 */
	static final int divide(int numerator, int guard, int denominator) {
		// Throws ArithmeticException when denominator is 0; -7 / 2 gives -3.
		return numerator / denominator;
	}

	/**
	 * The base-2 logarithm of value rounded down (the index of its highest set bit), -1 for 0; guard
	 * is not used. For example 1600 gives 10.
	 */
	static final int log2(int value, int guard) {
		// 1600 has 21 leading zeros, so 31 - 21 = 10; any negative value gives 31.
		return 31 - Integer.numberOfLeadingZeros(value);
	}

	/**
	 * The greatest common divisor of a and b; guard is not used.
	 */
	static final int gcd(int a, int guard, int b) {
		// Signs are dropped first, so gcd(-12, 18) is 6; gcd(0, 0) gives 0.
		a = Math.abs(a);
		b = Math.abs(b);
		while (b != 0) {
			// Euclid's step: (12, 18) goes to (18, 12), then (12, 6), then (6, 0), giving 6.
			int rest = a % b;
			a = b;
			b = rest;
		}
		return a;
	}

	/**
	 * Forgets the named sprites of the session (StateFlag.resetState calls this on logout): the pool
	 * that ResourceCache4 reads from the server is handed out again only once it is sent anew.
	 * guard is not used.
	 */
	static final void reset(int guard) {
		// Only the flag changes here; the sprites are handed out again once it is set.
		spritesLoaded = false;
	}
}
