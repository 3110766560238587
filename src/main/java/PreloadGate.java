/**
 * How far the client has loaded; preload items are taken over from 1 on.
 */
final class PreloadGate {
	/**
	 * It starts at 0, which is below the 1 from which preload items are taken over.
	 */
	static int level;
}
