/**
 * Size of the area sound queue.
 */
final class SoundQueue {

	/** Number of entries of QueuedSounds.sounds in use. */
	static int size;
}
