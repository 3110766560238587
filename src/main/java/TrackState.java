/**
 * The music track waiting to be requested from the server, -1 for none.
 */
final class TrackState {

	/**
	 * -1 rather than 0 marks none, so track 0 can still be queued.
	 */
	static int pendingTrack = -1;

	/**
	 * A track reference DefinitionLoader.applyState clears with the other shared statics (its type is
	 * not shown: nothing sets it otherwise).
	 */
	static Object currentTrack;
}
