/**
 * Turns the float PCM that the Vorbis synthesis gives out into the 16-bit samples the mixers play.
 */
final class PcmConverter {

	/**
	 * Fills out[c] with the samples of pcm[c], for each channel of out: each float of -1 to 1
	 * scaled to the 16-bit range and clamped to it. out[c] sets how many samples are taken. The
	 * guard is not used.
	 */
	static final void convert(short[][] out, byte guard, float[][] pcm) {
		// out sets the channel count; pcm needs at least as many channels, each with at least as
		// many samples.
		for (int channel = 0; channel < out.length; channel++) {
			short[] samples = out[channel];
			float[] source = pcm[channel];
			for (int i = 0; i < samples.length; i++) {
				// Scaled by 32768, so 1.0 gives 32768 and is clamped to 32767, while -1.0 gives
				// -32768 exactly; the cast truncates toward zero.
				int value = (int) (source[i] * 32768.0F);
				if (value > 32767) {
					value = 32767;
				} else if (value < -32768) {
					value = -32768;
				}
				samples[i] = (short) value;
			}
		}
	}

	/**
	 * Private: only the static convert is used.
	 */
	private PcmConverter() {
	}
}
