/**
 * Holds the id of the track to start once the map is loaded, or -1.
 */
final class PendingMusic {

	/**
	 * -1 at start, so no track waits until an id is set.
	 */
	static int id = -1;
}
