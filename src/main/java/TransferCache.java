/**
 * The song being faded out, dropped once it has stopped.
 */
final class TransferCache {

	/**
	 * Null at start, and again once the faded song has stopped.
	 */
	static MidiSong fadingSong;
}
