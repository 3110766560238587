/*
 * Sets the texture size to 16 by 16 and points the shared pixel buffer at the row offsets that
 * size gives. It then decodes setting 1 as 1, runs postDecode and prepare, and reads row 0. The
 * buffer is a static and is put back afterwards.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The waveform operation: a ramp across the texture, shaped by its waveform setting. */
class SceneState2Test {
	@Test
	void waveformOneShapesTheRampAsASine() {
		int[] rows = GlTexture3.pixelBuffer;
		try {
			TextureDims.setSize(16, 16);
			GlTexture3.pixelBuffer = TextureDims.rowOffsets;
			SceneState2 wave = new SceneState2();
			// Setting 1 (the waveform) is 1.
			wave.decodeField(1, new ByteReader(new byte[] {1}), false);
			wave.postDecode(-8);
			wave.prepare(16, 16, (byte) 0);
			// Column 4 of row 0 is a quarter of the ramp (1024), the sine's peak: (4096 + 4095) >> 1.
			assertEquals(4095, wave.getMonoRow(true, 0)[4]);
		} finally {
			GlTexture3.pixelBuffer = rows;
		}
	}
}
