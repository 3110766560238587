/**
 * Plays one Sound into the mix. The read position is in 1/256 samples and moves rate units per
 * output sample (256 plays the sound at the output rate). Volume 16384 is unity and pan runs from 0
 * (left) to 16384 (right), 8192 in the centre. Volume and pan changes can ramp over a number of
 * samples, and a ramp to silence through rampOut ends the source.
 */
final class SoundSource extends MixSource {

	private Sound sound;
	private int position;
	private int rate;
	private int volume;
	private int pan;
	/** Loops still to play: 0 plays on to the end, -1 loops for ever. */
	private int loopCount;
	private boolean backwards;
	/**
	 * Output samples left in the current ramp; 0 means volume and pan already sit at their
	 * targets.
	 */
	private int rampLength;
	private int targetVolume;
	private int targetPan;
	/**
	 * Set by rampOut and cleared by every applyParams call, so a later volume or pan change
	 * cancels the fade.
	 */
	private boolean fading;
	/**
	 * Never set back to false once true; render and setPosition then return without touching
	 * sound.
	 */
	private boolean ended;

	private SoundSource(Sound sound, int rate, int volume, int pan) {
		this.sound = sound;
		this.rate = rate;
		this.volume = this.targetVolume = volume;
		this.pan = this.targetPan = pan;
		// An empty or missing sound ends at once, which is why the methods that read sound.samples
		// check ended first.
		this.ended = sound == null || sound.samples == null || sound.samples.length == 0;
	}

	/** A source playing sound from its start. */
	static final SoundSource create(Sound sound, int rate, int volume, int pan) {
		return new SoundSource(sound, rate, volume, pan);
	}

	final int getRate() {
		return rate;
	}

	/** The volume the source is at, or is ramping to. */
	final int getVolume() {
		return targetVolume;
	}

	final int getPan() {
		return targetPan;
	}

	final void setRate(int rate) {
		this.rate = rate;
	}

	/** Sets how many more times the loop plays: -1 for ever, 0 to play on to the end. */
	final void setLoopCount(int count) {
		loopCount = count;
	}

	/** Moves the read position, in 1/256 samples. */
	final void setPosition(int position) {
		if (ended) {
			return;
		}
		// The last fine step of the last sample: 100 samples give 25599. Values outside the range
		// are clamped, not wrapped.
		int limit = (sound.samples.length << 8) - 1;
		this.position = position < 0 ? 0 : position > limit ? limit : position;
	}

	final void setBackwards(boolean backwards) {
		this.backwards = backwards;
	}

	/** Ramps the volume to volume over samples output samples. */
	final void setVolumeRamp(int samples, int volume) {
		applyParams(samples, volume, targetPan);
	}

	/** Ramps volume and pan to the given values over samples output samples. */
	final void applyParams(int samples, int volume, int pan) {
		fading = false;
		targetVolume = volume;
		targetPan = pan;
		rampLength = samples > 0 ? samples : 0;
		if (rampLength == 0) {
			this.volume = volume;
			this.pan = pan;
		}
	}

	/**
	 * Sets the volume at once on the 0 to 256 scale the ambient sounds use (SoundFilter), which
	 * create's callers shift left by 6 to the 16384 unity of this class.
	 */
	final void setVolume(int volume) {
		applyParams(0, volume << 6, targetPan);
	}

	/** Sets the pan at once, 0 (left) to 16384 (right). */
	final void setPan(int pan) {
		applyParams(0, targetVolume, pan);
	}

	/** Fades to silence over samples output samples, after which the source has ended. */
	final void rampOut(int samples) {
		applyParams(samples, 0, targetPan);
		// Set after applyParams, because applyParams clears it.
		fading = true;
		// With no ramp the volume is already 0, so the source ends here rather than in render.
		if (rampLength == 0) {
			ended = true;
		}
	}

	/** True while the source still plays: it has neither run out nor finished fading out. */
	final boolean isActive() {
		return !ended;
	}

	/** isActive under its other callers' name. */
	final boolean isActive(int guard) {
		return isActive();
	}

	final boolean hasEnded() {
		return ended;
	}

	final void fillSamples(int[] buffer, int offset, int length) {
		render(buffer, offset, length);
	}

	final void drainQueue(int length) {
		render(null, 0, length);
	}

	/** Mixes length samples into buffer from offset, or only moves on when buffer is null. */
	private final void render(int[] buffer, int offset, int length) {
		boolean stereo = SoundSettings.stereo;
		byte[] data = ended ? null : sound.samples;
		for (int i = 0; i < length && !ended; i++) {
			// Each step closes 1/rampLength of the remaining gap, which is linear: 0 to 16384 over
			// 4 goes 4096, 8192, 12288, then snaps to 16384.
			if (rampLength > 0) {
				volume += (targetVolume - volume) / rampLength;
				pan += (targetPan - pan) / rampLength;
				if (--rampLength == 0) {
					volume = targetVolume;
					pan = targetPan;
					// A finished fade-out ends the source after this sample, which still mixes at
					// volume 0.
					if (fading) {
						ended = true;
					}
				}
			}
			if (buffer != null) {
				// Linear interpolation between neighbours: position 384 is index 1, fraction 128,
				// the mean of samples 1 and 2. The last sample pairs with itself.
				int index = position >> 8;
				int fraction = position & 0xff;
				int next = index + 1 < data.length ? data[index + 1] : data[index];
				int sample = data[index] * (256 - fraction) + next * fraction >> 8;
				if (stereo) {
					// Each side's gain caps at the volume, so the centre 8192 plays both sides at
					// full volume and pan 0 silences the right.
					int left = volume * Math.min(16384 - pan, 8192) >> 13;
					int right = volume * Math.min(pan, 8192) >> 13;
					// The shift binds after the addition, so frame offset+i sits at twice that
					// index, left then right. At unity a sample lands scaled by 65536, as in mono.
					buffer[offset + i << 1] += sample * left << 2;
					buffer[(offset + i << 1) + 1] += sample * right << 2;
				} else {
					buffer[offset + i] += sample * volume << 2;
				}
			}
			step(data.length);
		}
	}

	/** Moves the position one output sample on, through the loop or to the end. */
	private final void step(int length) {
		int end = length << 8;
		int loopStart = sound.loopStart << 8;
		// Out-of-range or empty loop points fall back to the sound's end.
		int loopEnd = sound.loopEnd > length || sound.loopEnd <= sound.loopStart ? end : sound.loopEnd << 8;
		boolean loop = loopCount != 0 && sound.loopEnd > sound.loopStart;
		position += backwards ? -rate : rate;
		// Loops so that a rate larger than the loop still lands inside it in one step.
		while (true) {
			if (!backwards && position >= (loop ? loopEnd : end)) {
				if (!loop) {
					ended = true;
					return;
				}
				if (sound.looped) {
					// Ping-pong: reflects about loopEnd, so loopEnd 256000 and position 256010
					// give 255989, and play then runs backwards.
					position = 2 * loopEnd - 1 - position;
					backwards = true;
				} else {
					// Wraps by the loop length: a loop from sample 100 to sample 200 turns 51210
					// into 25610.
					position -= loopEnd - loopStart;
				}
				// Positive counts drop by one per pass and stop looping at 0; -1 never reaches 0
				// here, so it loops for ever.
				if (loopCount > 0 && --loopCount == 0) {
					loop = false;
				}
			} else if (backwards && position < (loop ? loopStart : 0)) {
				if (!loop) {
					ended = true;
					return;
				}
				position = 2 * loopStart - position;
				backwards = false;
				if (loopCount > 0 && --loopCount == 0) {
					loop = false;
				}
			} else {
				return;
			}
		}
	}
}
