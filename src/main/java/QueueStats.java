/**
 * Count of menu groups that overflowed during the frame; FrameQueue.processQueue resets it.
 */
final class QueueStats {

	static int overflowCount;
}
