/*
 * Exercises the music player through its static fields. fadesTheSongOutThenStartsTheNextOne drives
 * setViewport, processPending and update directly on a MidiPlayer. The other tests use musicLine
 * to wire a TestLine, a square-wave effect, patch 0 and a song archive into the sound system, then
 * deliver server messages 108 and 66 and step SoundSystem.update. TransferState.stage tracks the
 * switch: 0 when idle, 1 while fading, 2 once the old song is silent and waiting for update.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The music switch: a song started at once plays at its volume; a switch queued over four steps
 * fades it out a quarter of its volume a tick, and once silent the new song is read from its
 * archive and started at the volume the switch gives; a jingle's end gives the song back.
 */
class MusicPlayerTest {
	/** A standard MIDI file of one track holding only its end. */
	private static final byte[] SONG = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0,
			0, 4, 0, (byte) 0xff, 0x2f, 0};
	/** A standard MIDI file of one track: middle C on channel 0 for a beat, then the end. */
	private static final byte[] SONG_WITH_NOTE = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r',
			'k', 0, 0, 0, 12, 0, (byte) 0x90, 60, 100, 96, (byte) 0x80, 60, 0, 0, (byte) 0xff, 0x2f, 0};
	/** A synthesized effect of one square-wave voice (as SampleBankTest's), its nine empty slots and loop. */
	static final byte[] EFFECT = effect();

	static byte[] effect() {
		byte[] voice = {1, 0, 0, 3, (byte) 232, 0, 0, 3, (byte) 232, 2, 0, 0, 0, 0, (byte) 255, (byte) 255, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 2, 0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, 0,
				0, 0, 100, 64, 0, 0, 0, 0, 0, 100};
		// Only the voice bytes are copied in; the 17 bytes after them stay zero.
		byte[] effect = new byte[voice.length + 4 + 9 + 4];
		System.arraycopy(voice, 0, effect, 0, voice.length);
		return effect;
	}

	/**
	 * Patch 0 (the instrument of program 0): every note plays synthesized effect 0 (sound id 2: the
	 * low bit of id - 1 picks the effects over the recorded samples), with no envelopes.
	 */
	private static byte[] patch() {
		// 10 header bytes, 256 note bytes and 6 tail bytes. Byte 1 is set to 1, byte 267 to sound
		// id 2 and byte 268 to 63; the rest stay zero.
		byte[] patch = new byte[10 + 256 + 6];
		patch[1] = 1;
		patch[10 + 256 + 1] = 2;
		patch[10 + 256 + 2] = 63;
		return patch;
	}

	@Test
	void fadesTheSongOutThenStartsTheNextOne() throws Exception {
		ArchiveCache2 songs = TestArchive.of(3, SONG);
		MusicPlayer.midi = new MidiPlayer();
		MusicPlayer.patches = TestArchive.of(0, new byte[] {0});
		try {
			// With no fade steps the song starts at once at volume 256, and the stage stays 0.
			ViewportSetup.setViewport(20, 0, 256, 0, songs, 3, true);
			assertEquals(0, TransferState.stage);
			assertEquals(256, MusicPlayer.midi.getMasterVolume(2097152));
			assertTrue(MusicPlayer.midi.isPlaying(-2580));

			// Four fade steps toward volume 128 move the stage to 1.
			ViewportSetup.setViewport(20, 0, 128, 4, songs, 3, false);
			assertEquals(1, TransferState.stage);
			AffineMatrix.processPending(-124);
			// One step takes off a quarter of 256: 256 - 64 = 192.
			assertEquals(192, MusicPlayer.midi.getMasterVolume(2097152));
			for (int tick = 0; tick < 4; tick++) {
				AffineMatrix.processPending(-124);
			}
			// The four remaining steps bring the volume to zero, and stage 2 then waits for
			// update.
			assertEquals(2, TransferState.stage);
			MusicPlayer.update(0);
			assertEquals(0, TransferState.stage);
			// update reads the song, starts it at the switch's volume of 128, returns the stage to
			// 0 and drops the archive it read.
			assertEquals(128, MusicPlayer.midi.getMasterVolume(2097152));
			assertTrue(MusicPlayer.midi.isPlaying(-2580));
			assertNull(DeferredLoad.archive);
		} finally {
			MusicPlayer.stop(-1, true);
			MusicPlayer.midi = null;
			MusicPlayer.patches = null;
		}
	}

	/**
	 * These hold the globals that musicLine replaces, so closeMusicLine can put them back.
	 */
	private int rate;
	private Context settings;
	private ArchiveCache2 effects;
	private ArchiveCache2 songs;

	/**
	 * The music device as EdgeDetectTextureOp.initAudio makes it (a TestLine here) with a new
	 * synthesizer on it, the square-wave effect as every note of instrument 0, and song group of
	 * the song archive.
	 */
	private TestLine musicLine(int group) throws Exception {
		rate = AppletBase.lastState;
		settings = ColorTable.settings;
		effects = TileRenderer2.uiRef;
		songs = RenderBase.frameTimer;
		// The output rate is set to 22050 for the synthesizer.
		AppletBase.lastState = 22050;
		ColorTable.settings = new Context(null);
		TileRenderer2.uiRef = TestArchive.of(0, EFFECT);
		MusicPlayer.patches = TestArchive.of(0, patch());
		RenderBase.frameTimer = TestArchive.of(group, SONG_WITH_NOTE);
		TestLine line = TestLine.started(2048);
		ResourceIndex.table = line;
		GlyphFont.sendMessage(true, true, ActionHandler.copyState(-115, null));
		SoundSystem.start(true);
		return line;
	}

	/**
	 * Stops the sound system before the player, then restores or clears every static that
	 * musicLine or the messages set.
	 */
	private void closeMusicLine() {
		SoundSystem.stop();
		MusicPlayer.stop(-1, true);
		MusicPlayer.midi = null;
		MusicPlayer.patches = null;
		ResourceIndex.table = null;
		SelectionTarget.current = -1;
		AppletBase.lastState = rate;
		ColorTable.settings = settings;
		TileRenderer2.uiRef = effects;
		RenderBase.frameTimer = songs;
		DefinitionReader.pendingLoader = null;
		ResourceCache5.savedSong = null;
		LoginState.busy = false;
	}

	/**
	 * The song message (108) starts the song on the synthesizer that the music device plays, and
	 * the sound system's step puts its samples on the line.
	 */
	@Test
	void playsTheSongOfTheServersMessageOnTheMusicLine() throws Exception {
		try {
			TestLine line = musicLine(7);
			// The first two bytes give song group 7, and the last byte gives the fade steps: 0
			// here, 4 in the fade test.
			InputHandlerTest.deliver(108, new byte[] {0, 7, (byte) 255, 0});
			assertTrue(MusicPlayer.midi.isPlaying(-2580));
			SoundSystem.update(0);
			// A peak above zero shows that mixed samples reached the line.
			assertTrue(line.peak > 0);
		} finally {
			closeMusicLine();
		}
	}

	/**
	 * A jingle message (66) interrupts the playing song; once the sound system's steps have played
	 * the jingle to its end, the song goes back on the music line and plays on.
	 */
	@Test
	void bringsTheSongBackWhenTheJingleEnds() throws Exception {
		try {
			musicLine(7);
			InputHandlerTest.deliver(108, new byte[] {0, 7, (byte) 255, 0});
			MidiPlayer song = MusicPlayer.midi;
			SoundSystem.update(0);
			// The jingle is read from this archive, so it holds the same one-note song.
			DefinitionReader.pendingLoader = TestArchive.of(0, SONG_WITH_NOTE);
			InputHandlerTest.deliver(66, new byte[] {0, 0, (byte) 255});
			assertTrue(LoginState.busy && MusicPlayer.midi != song);
			// The loop is capped at 20 steps, so a jingle that never ends fails the assert instead
			// of hanging.
			for (int tick = 0; tick < 20 && LoginState.busy; tick++) {
				SoundSystem.update(0);
			}
			assertFalse(LoginState.busy);
			// The song that comes back is the same MidiPlayer instance, not a reloaded one.
			assertSame(song, MusicPlayer.midi);
			assertTrue(song.isPlaying(-2580));
		} finally {
			closeMusicLine();
		}
	}

	/**
	 * A song message with fade steps fades the playing song out, lets its instruments go, and starts
	 * the next song, which reads the same instrument again.
	 */
	@Test
	void fadesIntoTheNextSongOnTheSameInstrument() throws Exception {
		try {
			TestLine line = musicLine(7);
			InputHandlerTest.deliver(108, new byte[] {0, 7, (byte) 255, 0});
			// The next song is read from group 8, which the second message names.
			RenderBase.frameTimer = TestArchive.of(8, SONG_WITH_NOTE);
			InputHandlerTest.deliver(108, new byte[] {0, 8, (byte) 255, 4});
			// Each frame steps the fade; the sound system's step starts the next song once the
			// playing one is silent, and mixes it at once.
			for (int frame = 0; frame < 8 && TransferState.stage != 0; frame++) {
				AffineMatrix.processPending(-124);
				// The peak is cleared every frame, so the final peak reflects only the last mix.
				line.peak = 0;
				SoundSystem.update(0);
			}
			assertEquals(0, TransferState.stage);
			assertTrue(MusicPlayer.midi.isPlaying(-2580));
			assertTrue(line.peak > 0);
		} finally {
			closeMusicLine();
		}
	}
}
