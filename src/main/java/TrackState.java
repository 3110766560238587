/**
 * The music track waiting to be requested from the server, -1 for none.
 */
final class TrackState {

	static int pendingTrack = -1;
}
