/*
 * Steps by hand through a two-track format-1 MIDI file. The step helper selects a track, reads one
 * event, then either ends the track or reads its next delta, and saves the position. nextTrack
 * picks the track whose event comes earliest, so the order of calls shows how tracks interleave by
 * tick. tickToTime checks that the clock stays continuous across a tempo change.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A MIDI song as the music player walks it: the track with the earliest event goes next, channel
 * messages pack status and data bytes (running status reusing the last status), and a tempo change
 * keeps the clock continuous.
 */
class MidiTrackReaderTest {
	/**
	 * The header gives 2 tracks and 96 ticks per quarter. Track 0 has a note-on at tick 0 and a
	 * running-status note-on at delta 96. Track 1 has a tempo of 0x03D090 (250000) at tick 48.
	 */
	private static final byte[] SONG = {
			'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, 2, 0, 96,
			'M', 'T', 'r', 'k', 0, 0, 0, 11,
			0, (byte) 0x90, 60, 100, 96, 64, 100, 0, (byte) 0xff, 0x2f, 0,
			'M', 'T', 'r', 'k', 0, 0, 0, 11,
			48, (byte) 0xff, 0x51, 3, 0x03, (byte) 0xd0, (byte) 0x90, 0, (byte) 0xff, 0x2f, 0};

	private static int step(MidiTrackReader reader, int track) {
		reader.selectTrack(track);
		int event = reader.nextEvent(track);
		// An event of 1 is the end of track, so there is no delta to read after it.
		if (event == 1) {
			reader.endTrack();
		} else {
			reader.readDelta(track);
		}
		reader.saveTrack(track);
		return event;
	}

	@Test
	void walksTracksInTickOrderDecodingMessagesAndTempo() {
		MidiTrackReader reader = new MidiTrackReader(SONG);
		reader.rewind(0L);
		assertEquals(2, reader.trackCount());

		assertEquals(0, reader.nextTrack());
		// The status 0x90 sits in the low byte, then key 60 (0x3C), then velocity 100 (0x64).
		assertEquals(0x643c90, step(reader, 0));
		assertEquals(1, reader.nextTrack());
		// The tempo meta event comes back as 2.
		assertEquals(2, step(reader, 1));
		// The first 48 ticks run at the default tempo of 500000.
		assertEquals(48L * 500000, reader.tickToTime(48));
		assertEquals(1, step(reader, 1));
		assertEquals(0, reader.nextTrack());
		// Running status reuses 0x90 for key 64 (0x40).
		assertEquals(0x644090, step(reader, 0));
		assertEquals(1, step(reader, 0));
		assertTrue(reader.allTracksEnded());
		assertEquals(-1, reader.nextTrack());
		// The time is 48 × 500000 + 48 × 250000 = 36000000: the tempo change at tick 48 only
		// scales the ticks after it.
		assertEquals(48L * 500000 + 48L * 250000, reader.tickToTime(96));
	}
}
