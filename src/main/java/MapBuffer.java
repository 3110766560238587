/**
 * Counter of the npc action 45 requests (Resampler.handleMenuAction counts them here). A
 * default-package class; jaggl.MapBuffer, which GlBuffer imports by name, is another.
 */
final class MapBuffer {

	/**
	 * Starts at zero and, being an int, wraps past Integer.MAX_VALUE.
	 */
	static int count;
}
