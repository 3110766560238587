/**
 * Counter of the music track requests.
 */
final class TrackRequestStats {

	/**
	 * Starts at 0, as any static int does.
	 */
	static int count;
}
