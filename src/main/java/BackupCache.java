/**
 * The song kept to go back to, dropped when the music fade fails.
 */
final class BackupCache {

	/**
	 * Null when no song is kept to go back to.
	 */
	static MidiSong cache;
}
