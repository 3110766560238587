/**
 * Target z of the camera focus, that RenderBase eases ModeState.mode toward (GL.getTileHeight
 * takes it as the z); the following camera aims it at the local player.
 */
final class SyncState {
	/**
	 * Starts at 0; every caller shares one value.
	 */
	static int focusTargetZ;
}
