/**
 * The number of store slots in use.
 */
final class StoreLimits {

	/**
	 * Starts at 0 when the class loads; every caller shares one value.
	 */
	static int usedCount;
}
