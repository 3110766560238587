/**
 * Whether the scene waits for its buffers to be flushed before it is shown.
 */
final class UpdateState {
	static boolean needsUpdate;
}
