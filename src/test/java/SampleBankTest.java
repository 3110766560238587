/*
 * Assembles sound banks from raw bytes, loads them through SampleBank.load from a one-group test
 * archive, and checks the samples that toSound produces. The zero padding is eight bytes after two
 * voices and nine after one, followed by four more bytes.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A synthesized sound effect as the client loads it from its archive: each voice's note is
 * synthesized at 22050 Hz from its curves, delayed voices are mixed in, and the sum is clamped to
 * the 8-bit range.
 */
class SampleBankTest {
	private static final byte[] SQUARE_VOICE = {
			1, 0, 0, 3, (byte) 232, 0, 0, 3, (byte) 232, 2, 0, 0, 0, 0, (byte) 255, (byte) 255, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255,
			0, 0, 0,
			100, 64, 0, 0,
			0, 0,
			0, 100};

	@Test
	void synthesizesVoicesAndMixesThemWithClamping() throws Exception {
		java.io.ByteArrayOutputStream bank = new java.io.ByteArrayOutputStream();
		bank.write(SQUARE_VOICE);
		bank.write(new byte[] {0, 0, 0, 0});
		bank.write(SQUARE_VOICE);
		// The second voice's 50 makes it start 1102 samples in (50 × 22050 / 1000, rounded down).
		// The sound is then 2205 + 1102 = 3307 samples long, 2205 being one voice's length, as the
		// next method shows.
		bank.write(new byte[] {0, 50, 0, 0});
		bank.write(new byte[8 + 4]);
		Sound sound = SampleBank.load(TestArchive.of(0, bank.toByteArray()), 0, 0).toSound();

		assertEquals(22050, sound.sampleRate);
		assertEquals(3307, sound.samples.length);
		assertEquals(127, sound.samples[0]);
		assertEquals(127, sound.samples[11]);
		assertEquals(-128, sound.samples[12]);
		// Sample 1102 is the first where both voices sound. By 2217 only the delayed voice is
		// left, because the first ended at 2205.
		assertEquals(-1, sound.samples[1102]);
		assertEquals(127, sound.samples[1125]);
		assertEquals(-128, sound.samples[2217]);
	}

	@Test
	void loadsAVoiceThatListsSixNotes() throws Exception {
		java.io.ByteArrayOutputStream bank = new java.io.ByteArrayOutputStream();
		// The square voice with its one note of level 100 given as six notes of level 20.
		bank.write(SQUARE_VOICE, 0, 39);
		// Bytes 39 to 41 of the voice are its one note (100, 64, 0). The copy stops before them,
		// and six three-byte notes go in their place.
		for (int note = 0; note < 6; note++) {
			bank.write(new byte[] {20, 64, 0});
		}
		// Resumes at byte 42, just after the replaced note.
		bank.write(SQUARE_VOICE, 42, SQUARE_VOICE.length - 42);
		bank.write(new byte[] {0, 0, 0, 0});
		bank.write(new byte[9 + 4]);
		Sound sound = SampleBank.load(TestArchive.of(0, bank.toByteArray()), 0, 0).toSound();

		assertEquals(2205, sound.samples.length);
		assertEquals(127, sound.samples[0]);
		assertEquals(-128, sound.samples[12]);
	}
}
