/**
 * The music controller: plays songs (standard MIDI files, one a file of an archive) through the
 * music synthesizer, a MidiPlayer that the music device (MusicState.player) plays. A song asked
 * for is read from its archive and its patches are loaded over the following ticks (update, from
 * SoundSystem.update); it starts once all of them are in.
 */
final class MusicPlayer {

	/** Count of the player action 46 requests. */
	static int playerAction46Count;

	/** The synthesizer the music device plays; null until init. */
	static MidiPlayer midi;
	/** The patch sounds: synthesized effects and recorded samples. */
	private static SoundLoader sounds;
	/** The archive of the patches (instruments) the songs play; set when the archives are opened. */
	static ArchiveCache2 patches;
	/** The archive the song waiting to start is read from, null when none waits. */
	private static ArchiveCache2 songArchive;
	private static int songGroup;
	private static int songFile;
	private static int songVolume;
	private static boolean songLoops;
	/** The waiting song once read, while its patches load. */
	private static MidiSong song;

	/** Makes the synthesizer and has device (the music device) play it. */
	static final void init(ViewportRenderer device) {
		midi = ActionHandler.copyState(-21, null);
		if (device != null) {
			device.setStream(0, midi);
		}
	}

	/**
	 * Stops the current song and starts file of group in archive at volume (256 full): it plays
	 * once all its patches are loaded, looping when loop is set. The guard is unused.
	 */
	static final void play(int file, ArchiveCache2 archive, boolean loop, int guard, int volume, int group) {
		start(archive, group, file, volume, loop, null);
	}

	/**
	 * Starts a song already read (the song of group and file in archive) the same way as play.
	 */
	static final void playPreloaded(MidiSong preloaded, int guard, int volume, boolean loop, int group,
			ArchiveCache2 archive, int file) {
		start(archive, group, file, volume, loop, preloaded);
	}

	private static void start(ArchiveCache2 archive, int group, int file, int volume, boolean loop, MidiSong read) {
		stop(-1, false);
		songArchive = archive;
		songGroup = group;
		songFile = file;
		songVolume = volume;
		songLoops = loop;
		song = read;
		update(0);
	}

	/**
	 * Silences the music and drops the song waiting to start; with release set the loaded patches
	 * are let go too (leaving the game). The guard is unused.
	 */
	static final void stop(int guard, boolean release) {
		songArchive = null;
		song = null;
		if (midi != null) {
			midi.stop(true);
			if (release) {
				midi.releasePatches(-757903192);
			}
		}
	}

	/** True while a song plays or waits to start. The guard is unused. */
	static final boolean isBusy(int guard) {
		return songArchive != null || midi != null && midi.isPlaying(-2580);
	}

	/**
	 * Moves the waiting song on: reads it once its archive holds it, loads its patches, and starts
	 * it when they are all in. Called each game tick; the guard is unused.
	 */
	static final void update(int guard) {
		if (songArchive == null || midi == null || patches == null) {
			return;
		}
		if (sounds == null) {
			// The synthesized effects and the recorded samples, as Resampler loads area sounds.
			sounds = new SoundLoader(TileRenderer2.uiRef, SoundFilter.archive);
		}
		if (song == null) {
			byte[] data = songArchive.getFileDataByIndex(songGroup, -18047, songFile);
			if (data == null) {
				return;
			}
			song = new MidiSong(data);
		}
		if (!midi.loadPatches(118, sounds, AppletBase.lastState, song, patches)) {
			return;
		}
		midi.setMasterVolume((byte) 3, songVolume);
		midi.playSong((byte) 0, song, songLoops);
		songArchive = null;
		song = null;
	}
}
