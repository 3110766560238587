/*
 * Makes the same pseudo-random flicker wave on every run. A fixed seed draws the samples, a
 * wrapping average smooths them, and the new array replaces bufferB.
 */
import java.util.Random;

/**
 * Builds the flicker waveform of the light effects into LookupTables.bufferB.
 */
final class TableBuilder {

	/**
	 * Fills LookupTables.bufferB with 2048 values from 0 to 4095 that wander at random and are then
	 * smoothed over the given number of neighbouring steps on each side, so the light flickers
	 * rather than jumps; the wave wraps round, as the phase does.
	 */
	static final void build(int smoothing) {
		Random random = new Random(2048L);
		int[] raw = new int[2048];
		for (int i = 0; i < raw.length; i++) {
			raw[i] = random.nextInt(4096);
		}
		int[] wave = new int[2048];
		for (int i = 0; i < wave.length; i++) {
			int sum = 0;
			for (int k = -smoothing; k <= smoothing; k++) {
				// Masking with 0x7ff wraps the index within the 2048 entries: at i 0 with
				// smoothing 2, k -2 reads raw[2046].
				sum += raw[(i + k) & 0x7ff];
			}
			wave[i] = sum / (2 * smoothing + 1);
		}
		LookupTables.bufferB = wave;
	}
}
