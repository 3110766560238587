import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The music switch: a song started at once plays at its volume; a switch queued over four steps
 * fades it out a quarter of its volume a tick, and once silent the new song is read from its
 * archive and started at the volume the switch gives.
 */
class MusicPlayerTest {
	/** A standard MIDI file of one track holding only its end. */
	private static final byte[] SONG = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0,
			0, 4, 0, (byte) 0xff, 0x2f, 0};

	@Test
	void fadesTheSongOutThenStartsTheNextOne() throws Exception {
		ArchiveCache2 songs = TestArchive.of(3, SONG);
		MusicPlayer.midi = new MidiPlayer();
		MusicPlayer.patches = TestArchive.of(0, new byte[] {0});
		try {
			ViewportSetup.setViewport(20, 0, 256, 0, songs, 3, true);
			assertEquals(0, TransferState.sampleCount);
			assertEquals(256, MusicPlayer.midi.getMasterVolume(2097152));
			assertTrue(MusicPlayer.midi.isPlaying(-2580));

			ViewportSetup.setViewport(20, 0, 128, 4, songs, 3, false);
			assertEquals(1, TransferState.sampleCount);
			AffineMatrix.processPending(-124);
			assertEquals(192, MusicPlayer.midi.getMasterVolume(2097152));
			for (int tick = 0; tick < 4; tick++) {
				AffineMatrix.processPending(-124);
			}
			assertEquals(2, TransferState.sampleCount);
			MusicPlayer.update(0);
			assertEquals(0, TransferState.sampleCount);
			assertEquals(128, MusicPlayer.midi.getMasterVolume(2097152));
			assertTrue(MusicPlayer.midi.isPlaying(-2580));
			assertNull(DeferredLoad.archive);
		} finally {
			MusicPlayer.stop(-1, true);
			MusicPlayer.midi = null;
			MusicPlayer.patches = null;
		}
	}
}
