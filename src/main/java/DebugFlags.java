/**
 * Developer display switches: the frame rate counter, verbose clan logging and drawing hidden scene parts.
 */
final class DebugFlags {

	/**
	 * All three start false, so a normal run shows none of them.
	 */
	static boolean showFps;
	static boolean verbose;
	static boolean showHidden;
}
