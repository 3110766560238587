/**
 * Frame counters: frameIndex is the frame being drawn. (The menu builder's tick is
 * TickCounters.cycle.)
 */
final class FrameCounter {

	/** The group id of the title song in the music archive (MusicStore.store). */
	static int titleSongId;
	/**
	 * Starts at 0 as a static int; as an int it wraps to negative past 2147483647.
	 */
	static int frameIndex;
	static int value;
}
