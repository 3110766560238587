/**
 * Set when the music track changed and must be started on the next area sound update.
 */
final class MusicFlags {

	/**
	 * False at class load; Music.play sets it true with each track change.
	 */
	static boolean changed;
}
