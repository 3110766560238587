/**
 * Frame counters: frameIndex is the frame being drawn. (The menu builder's tick is
 * TickCounters.cycle.)
 */
final class FrameCounter {

	static int initCount;
	static int frameIndex;
	static int value;
}
