package server;

/**
 * Stand-in for the game's update server (not the game's own code): the plainest sound content,
 * the project's own computed data, in the layouts the client's loaders read.
 * <ul>
 * <li>Sound effects (4): group {@link #EFFECT} file 0, a synthesized effect (SampleBank: ten
 * voice slots, a non-zero first byte starting a voice, then the loop end and start): one
 * square-wave voice (the voice of the client's SampleBankTest), 100 ms long, then nine empty slots
 * and no loop.</li>
 * <li>Instruments (15): group {@link #INSTRUMENT} (program 0) file 0, a patch (AnimSequence): one
 * run over all 128 notes, each played from sound id 2 (synthesized effect 0), tuned so that
 * note 60 plays it at its own rate, with no envelopes.</li>
 * <li>Songs (6) and jingles (11): group {@link #SONG} file 0, a standard MIDI file of one track:
 * C, E, G and the upper C on channel 0, a beat each at 120 beats a minute.</li>
 * </ul>
 * The console's {@code song 0 255 0}, {@code jingle 0 255} and {@code sound 0 1 0 255 255} play
 * them.
 */
final class CacheSounds {
	static final int EFFECT = 0;
	static final int INSTRUMENT = 0;
	static final int SONG = 0;

	private CacheSounds() {
	}

	static void fill(CacheArchive[] archives) {
		archives[4].put(EFFECT, 0, effect());
		archives[15].put(INSTRUMENT, 0, instrument());
		archives[6].put(SONG, 0, song());
		archives[11].put(SONG, 0, song());
	}

	/** The square-wave effect: its one voice, its tail, nine empty slots and the loop points. */
	private static byte[] effect() {
		CacheBuffer out = new CacheBuffer();
		// The voice: its curves, square waveform and 100 ms length, as the client's tests use it.
		out.bytes(new byte[] {1, 0, 0, 3, (byte) 232, 0, 0, 3, (byte) 232, 2, 0, 0, 0, 0, (byte) 255, (byte) 255, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255,
				(byte) 255, 0, 0, 0, 100, 64, 0, 0, 0, 0, 0, 100});
		out.bytes(new byte[4]);
		out.bytes(new byte[9]);
		out.u16(0).u16(0);
		return out.toArray();
	}

	/** The instrument of program 0, every note on the square-wave effect. */
	private static byte[] instrument() {
		CacheBuffer out = new CacheBuffer();
		// No delta runs, the one delta byte (0, stored plus one); no value runs, the one value
		// byte; no group runs; the group's two envelope counts; no value curves; no sound runs.
		out.u8(0).u8(1).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0);
		// The 128 low bytes of the notes' tuning, then the high bytes as running sums: 60 (note
		// 60 is the effect's own pitch) carried to every note.
		out.bytes(new byte[128]);
		out.u8(60).bytes(new byte[127]);
		// Sound id 2 for the one run over all notes, the notes' volume (63, stored minus one),
		// the frame count (stored minus one), the group's decay and vibrato.
		out.u16(2).u8(63).u8(0).u8(0).u8(0);
		return out.toArray();
	}

	private static byte[] ascii(String text) {
		return text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** The song: four notes of a beat each, then the end of the track. */
	private static byte[] song() {
		int[] notes = {60, 64, 67, 72};
		CacheBuffer track = new CacheBuffer();
		for (int note : notes) {
			track.u8(0).u8(0x90).u8(note).u8(100);
			track.u8(96).u8(0x80).u8(note).u8(0);
		}
		track.u8(0).u8(0xff).u8(0x2f).u8(0);
		byte[] events = track.toArray();
		return new CacheBuffer().bytes(ascii("MThd")).i32(6).u16(0).u16(1).u16(96).bytes(ascii("MTrk")).i32(events.length)
				.bytes(events).toArray();
	}
}
