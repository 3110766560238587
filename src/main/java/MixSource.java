/**
 * A source of audio samples in the mixing tree: the MIDI player, its voice mixer, the event
 * queue of finishing sources, streamed sample queues and single sample players. A parent mixes
 * its children by calling fillSamples, or drainQueue to move them on without output.
 */
abstract class MixSource extends Node {

	/**
	 * Adds length samples (length frames, two ints each when stereo) into buffer from offset.
	 */
	abstract void fillSamples(int[] buffer, int offset, int length);

	/** Moves the source on by length samples without producing output. */
	abstract void drainQueue(int length);

	/**
	 * Whether the source has nothing more to play, so that the EventQueue mixing it releases it; a
	 * mixer or a stream plays until its owner releases it.
	 */
	boolean hasEnded() {
		// The default keeps a source alive forever, and a subclass that can run dry overrides it.
		// Returning true here would make the EventQueue mixing any plain source release it at
		// once.
		return false;
	}
}
