/**
 * A song read ahead of its turn: Resampler.updateAreaSounds starts it with
 * MusicPlayer.playPreloaded, without reading the archive again, when the track changes.
 */
final class SongCache {

	/**
	 * Starts null; it is a single static slot, so a newer preload replaces the old one.
	 */
	static MidiSong preloaded;
}
