/**
 * The area sounds waiting or playing, SoundQueue.size of them used.
 */
final class QueuedSounds {

	static AreaSound[] sounds = new AreaSound[50];
}
