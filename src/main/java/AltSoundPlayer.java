/**
 * Plays a streamed sound where the listener is, as SoundPlayer does for synthesized effects.
 */
final class AltSoundPlayer {

	/** Queues stream id, after delay ticks, loops times, at volume (255 full) and rate (256 as recorded). */
	static void play(int rate, int loops, int id, int volume, boolean guard, int delay, boolean unused) {
		SoundPlayer.queue((byte) 2, id, loops, delay, volume, rate);
	}
}
