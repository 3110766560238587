/**
 * The scene value that renderScene last marked ready.
 */
final class ValueCache {
	/**
	 * Holds 0 until renderScene first marks a value ready, as Java zeroes statics.
	 */
	static int lastValue;
}
