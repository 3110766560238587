/**
 * The song being faded out, dropped once it has stopped.
 */
final class FadingSong {

	static MidiSong song;
}
