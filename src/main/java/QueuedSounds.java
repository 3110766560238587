/**
 * The one queue of sound effects, waiting or playing, SoundQueue.size of them used, which
 * Resampler.updateAreaSounds plays. Every route queues here: the sound messages
 * (SpriteLoader.addDrawCommand, SocketLoader.queueDraw, zone messages 13 and 11 through
 * ArchiveCache2.enqueueTask and Base.schedule) and the sounds of animation frames (SortHelper,
 * SpriteQueue). The first commit's ResourceException.slots and BlendTable.mark are other names of
 * this queue and its size; nothing uses them now.
 */
final class QueuedSounds {

	/**
	 * The array has 50 slots, so at most 50 sounds fit while this array is in place. Slots at
	 * index SoundQueue.size and beyond are not in use.
	 */
	static AreaSound[] sounds = new AreaSound[50];
}
