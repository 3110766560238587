/**
 * Holds whether the scene is built for a heap of at least 96 MB.
 */
final class HighMemory {

	/**
	 * False by default until it is set.
	 */
	static boolean enabled;
}
