/**
 * A sound effect queued to play after a delay, at a position in the scene or without one:
 * Resampler.updateAreaSounds loads, starts and drops the queued sounds tick by tick. The first
 * commit builds the same record as PlaneFaceBuilder (its constructor takes the same eight values
 * in this order; isSolidState is isStreamed); every producer queues it here, in QueuedSounds.
 */
final class AreaSound {

	/**
	 * A counter with no link to the sound fields; it belongs to the class, not to each sound.
	 */
	static int npcAction1009Count;

	/** 1 for a synthesized effect, 2 for a streamed sound, 3 for a voice. */
	int type;
	/** Id of the effect or stream. */
	int id;
	/** Times the sound plays. */
	int loops;
	/** Ticks until the sound starts; negative while it waits to load. */
	int delay;
	/** Volume, 255 for full. */
	int volume;
	/** Plane << 24 | tile x << 16 | tile y << 8 | radius in tiles, or 0 for no position. */
	int position;
	/** Playback rate, 256 for the recorded rate. */
	int rate;
	/** The entity that made the sound. */
	Mobile emitter;
	/** The synthesized effect, once loaded (type 1). */
	SampleBank effect;
	/** The stream, once loaded (streamed sounds). */
	SoundBank streamData;
	/** The decoded stream. */
	Sound pcm;
	/** The playing source, once started. */
	SoundSource channel;

	/**
	 * The emitter may be null, as Base.schedule queues zone sounds without one; the type is passed
	 * as a byte and widened.
	 */
	AreaSound(byte type, int id, int loops, int delay, int volume, int position, int rate, Mobile emitter) {
		this.type = type;
		this.id = id;
		this.loops = loops;
		this.delay = delay;
		this.volume = volume;
		this.position = position;
		this.rate = rate;
		this.emitter = emitter;
	}

	/** Whether the sound is streamed (types 2 and 3) rather than synthesized. */
	final boolean isStreamed(int guard) {
		// Any code other than 2 and 3, type 1 or an unknown value alike, counts as synthesized;
		// the guard is ignored.
		return type == 2 || type == 3;
	}
}
