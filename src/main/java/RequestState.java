/**
 * Count of menu requests active during the frame; FrameQueue.processQueue resets it.
 */
final class RequestState {

	static int activeCount;
}
