/**
 * Counts the scene-loaded packets sent.
 */
final class Packets {

	/**
	 * Starts at 0; as an int it wraps after 2^31 - 1 sends.
	 */
	static int sentCount;
}
