/**
 * Target of the camera height that RenderBase eases ModeState.mode toward.
 */
final class SyncState {
	static int syncCount;
}
