/**
 * Plays a synthesized sound effect where the listener is: queues it in QueuedSounds with no
 * position, for Resampler.updateAreaSounds to load and start.
 */
final class SoundPlayer {

	/** Queues effect id, after delay ticks, loops times, at volume (255 full) and rate (256 as recorded). */
	static void play(int id, int delay, int volume, int rate, int guard, int loops) {
		queue((byte) 1, id, loops, delay, volume, rate);
	}

	/** Queues a sound of the given type (1 synthesized, 2 streamed) with no position. */
	static void queue(byte type, int id, int loops, int delay, int volume, int rate) {
		if (SoundQueue.size >= QueuedSounds.sounds.length) {
			return;
		}
		QueuedSounds.sounds[SoundQueue.size++] = new AreaSound(type, id, loops, delay, volume, 0, rate, null);
	}
}
