/**
 * The music controller: plays songs (standard MIDI files, one a file of an archive) through the
 * music synthesizer, a MidiPlayer that the music device (ResourceIndex.table) plays (midi).
 * <p>
 * A song change is a switch that the first commit queues in statics (BitUtil2.applyState,
 * SpriteTable.resetState, TerrainRenderer2.setLoadState, ViewportSetup.setViewport's deferred
 * branch): the archive (DeferredLoad.archive, null to stop), group (TriangleRasterizer3.pendingFlag),
 * file (MaskBuilder.songFile), volume (LayerState.songVolume), looping (ObjectLink.songLoops), the
 * song when already read (TransferData.song), the volume steps of the fades
 * (SpriteSession.mirrorCount out, TransferCursor.fadeInStep in) and the stage
 * (TransferState.stage). AffineMatrix.processPending steps stage 1 (fading the playing song
 * out) and stage 3 (fading the new one in); update steps stage 2: it reads the new song, loads its
 * patches over the following frames and starts it once they are all in. play starts a switch at
 * stage 2, with no fade.
 */
final class MusicPlayer {

	/** Count of the player action 46 requests. */
	static int playerAction46Count;

	/**
	 * The synthesizer the music device plays, which the song switch fades (AffineMatrix,
	 * ViewportSetup): GlyphFont.sendMessage puts one on the device and here (through
	 * NativeHandle.initRenderState), a new one at start-up (EdgeDetectTextureOp.initAudio), a copy
	 * for a jingle and the kept one back after it.
	 */
	static MidiPlayer midi;
	/** The patch sounds: synthesized effects and recorded samples. */
	private static SoundLoader sounds;
	/** The archive of the patches (instruments) the songs play; set when the archives are opened. */
	static ArchiveCache2 patches;

	/**
	 * Stops the current song and starts file of group in archive at volume (256 full): it plays
	 * once all its patches are loaded, looping when loop is set. The guard is unused.
	 */
	static final void play(int file, ArchiveCache2 archive, boolean loop, int guard, int volume, int group) {
		// Passes null as the song, so update reads it from the archive.
		start(archive, group, file, volume, loop, null);
	}

	/**
	 * Starts a song already read (the song of group and file in archive) the same way as play.
	 */
	static final void playPreloaded(MidiSong preloaded, int guard, int volume, boolean loop, int group,
			ArchiveCache2 archive, int file) {
		// Same switch as play, but with the song already given, update skips the archive read and
		// goes straight to the patches.
		start(archive, group, file, volume, loop, preloaded);
	}

	/**
	 * Shared by play and playPreloaded. It stops first, so any switch or fade under way is dropped
	 * before the new switch's statics are written.
	 */
	private static void start(ArchiveCache2 archive, int group, int file, int volume, boolean loop, MidiSong read) {
		stop(-1, false);
		DeferredLoad.archive = archive;
		TriangleRasterizer3.pendingFlag = group;
		MaskBuilder.songFile = file;
		LayerState.songVolume = volume;
		ObjectLink.songLoops = loop;
		TransferData.song = read;
		// A fade-in step of 0 makes update set the volume at once and finish at stage 0, with no
		// fade through stage 3.
		TransferCursor.fadeInStep = 0;
		TransferState.stage = 2;
		// Tries stage 2 at once. If the file or a patch is not in yet, update returns and the
		// per-frame call carries on later.
		update(0);
	}

	/**
	 * Silences the music and drops the switch under way; with release set the loaded patches and
	 * their sounds are let go too (leaving the game). The guard is unused.
	 */
	static final void stop(int guard, boolean release) {
		// Clearing archive, song and stage makes isBusy false as soon as the synthesizer stops as
		// well.
		DeferredLoad.archive = null;
		TransferData.song = null;
		TransferState.stage = 0;
		if (release) {
			// With sounds dropped, the next stage 2 builds a fresh SoundLoader.
			sounds = null;
		}
		// midi may still be null here, as update also allows for.
		if (midi != null) {
			midi.stop(true);
			if (release) {
				midi.releasePatches(-757903192);
			}
		}
	}

	/** True while a song plays or a switch is under way. The guard is unused. */
	static final boolean isBusy(int guard) {
		// Busy while any stage is set, even before the song starts, or while the synthesizer
		// reports playing. With no synthesizer only the stage counts, because && binds before ||.
		return TransferState.stage != 0 || midi != null && midi.isPlaying(-2580);
	}

	/**
	 * Stage 2 of the switch: reads the new song once its archive holds it (unless it came read),
	 * loads its patches, and starts it when they are all in, at its volume, or from silence with
	 * stage 3 fading it in to that volume when the switch has a fade-in step. A switch with no
	 * archive ends here. Before that it ends a jingle that is over. Called each frame
	 * (SoundSystem.update); the guard is unused.
	 */
	static final void update(int guard) {
		// With no synthesizer neither the jingle check nor the switch can act, so even a queued
		// stage 2 waits.
		if (midi == null) {
			return;
		}
		// Runs only once the jingle's copy has stopped playing and no switch is queued.
		if (LoginState.busy && TransferState.stage == 0 && !midi.isPlaying(-2580)) {
			// The jingle ResourceCache5.tryLogin started (on a copy of the synthesizer) is over:
			// the synthesizer it kept goes back on the device with its song where it stopped.
			if (ResourceCache5.savedSong != null) {
				GlyphFont.sendMessage(true, true, ResourceCache5.savedSong);
				ResourceCache5.savedSong = null;
			}
			LoginState.busy = false;
		}
		// Stages 1 and 3 belong to AffineMatrix.processPending, so only stage 2 is handled below.
		if (TransferState.stage != 2) {
			return;
		}
		ArchiveCache2 archive = DeferredLoad.archive;
		// A switch queued with a null archive is a stop: it ends at stage 0 without starting a
		// song.
		if (archive == null) {
			TransferData.song = null;
			TransferState.stage = 0;
			return;
		}
		// The patch archive is not open yet, so this waits and keeps stage 2 for the next frame.
		if (patches == null) {
			return;
		}
		if (sounds == null) {
			// The synthesized effects and the recorded samples, as Resampler loads area sounds.
			sounds = new SoundLoader(TileRenderer2.uiRef, SoundFilter.archive);
		}
		if (TransferData.song == null) {
			// null means the file is not in yet, and the read repeats each frame until it arrives.
			// Once read, the song is kept in TransferData.song and not read again.
			byte[] data = archive.getFileDataByIndex(TriangleRasterizer3.pendingFlag, -18047, MaskBuilder.songFile);
			if (data == null) {
				return;
			}
			TransferData.song = new MidiSong(data);
		}
		// loadPatches is retried each frame until it reports every patch in, while the song and
		// the stage stay as they are.
		if (!midi.loadPatches(118, sounds, AppletBase.lastState, TransferData.song, patches)) {
			return;
		}
		// Example: volume 256 with a nonzero fade-in step starts the song at volume 0, and stage 3
		// brings it up to the 256 kept in TransferLimits.fadeInVolume. With step 0 it starts at
		// 256 and the switch ends.
		if (TransferCursor.fadeInStep > 0) {
			TransferLimits.fadeInVolume = LayerState.songVolume;
			midi.setMasterVolume((byte) 3, 0);
			TransferState.stage = 3;
		} else {
			midi.setMasterVolume((byte) 3, LayerState.songVolume);
			TransferState.stage = 0;
		}
		midi.playSong((byte) 0, TransferData.song, ObjectLink.songLoops);
		// Clearing the archive and the read song leaves no switch to resume, so another song needs
		// a fresh start call.
		DeferredLoad.archive = null;
		TransferData.song = null;
	}
}
