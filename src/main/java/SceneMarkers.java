/**
 * The id of the last scene marker, -1 for none.
 */
final class SceneMarkers {

	/**
	 * Starts at -1, so no marker has been recorded at class load.
	 */
	static int lastId = -1;
}
