/**
 * Whether the right-click menu lists its entries in groups (StreamHolder.queue) rather than one by one.
 */
final class MenuOptions {

	/**
	 * Starts false, so entries are listed one by one by default.
	 */
	static boolean grouped;
}
