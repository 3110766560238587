/**
 * Set to make the debug overlay clear the caches and collect garbage when memory use is high.
 */
final class MemoryFlags {

	/**
	 * Starts false; the overlay acts only while it is set.
	 */
	static boolean forceCollect;
}
