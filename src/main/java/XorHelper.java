/**
 * The bitwise exclusive or of two ints (SpriteLoader2 uses it to pick the read guards).
 */
final class XorHelper {

	/**
	 * xor(a, b) equals xor(b, a), and xor(xor(a, b), b) gives back a.
	 */
	static final int xor(int a, int b) {
		return a ^ b;
	}
}
