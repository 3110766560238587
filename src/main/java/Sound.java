/**
 * A decoded sound: signed 8-bit mono samples at a sample rate, with an optional loop between
 * loopStart and loopEnd. A looped sound plays its loop back and forth (forwards to loopEnd, then
 * backwards to loopStart); otherwise a loop jumps from loopEnd back to loopStart.
 */
final class Sound {

	/** Samples per second of samples. */
	int sampleRate;
	byte[] samples;
	/** First sample of the loop. */
	int loopStart;
	/** Sample just past the loop. */
	int loopEnd;
	/** True for a back-and-forth loop. */
	boolean looped;

	Sound(int sampleRate, byte[] samples, int loopStart, int loopEnd) {
		// The four-argument form always builds a sound with a plain loop.
		this(sampleRate, samples, loopStart, loopEnd, false);
	}

	Sound(int sampleRate, byte[] samples, int loopStart, int loopEnd, boolean looped) {
		// The array is kept, not copied, so later writes to it change this sound.
		this.sampleRate = sampleRate;
		this.samples = samples;
		this.loopStart = loopStart;
		this.loopEnd = loopEnd;
		this.looped = looped;
	}

	/**
	 * This sound converted by resampler to the output rate, loop points scaled alike; the sound
	 * itself when there is no resampler.
	 */
	final Sound samplesFor(Resampler resampler) {
		// With no resampler, this same object is returned, not a copy.
		if (resampler == null) {
			return this;
		}
		// Only the sample bytes are resampled here; -7977 is passed as resampleBytes' first
		// argument.
		byte[] data = resampler.resampleBytes(-7977, samples);
		// The rate, loop start and loop end all go through the same scaleLength, and looped
		// carries over unchanged.
		return new Sound(resampler.scaleLength(sampleRate, true), data, resampler.scaleLength(loopStart, true),
				resampler.scaleLength(loopEnd, true), looped);
	}
}
