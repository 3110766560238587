/**
 * Starts the game session once the login succeeded, before its first packet is read: the counts
 * of ticks without server data and without a packet sent begin again, so the world tick neither
 * drops the new connection nor sends a keep-alive at once, the camera follows the local player,
 * the next frame lays the view out anew (Camera.layoutRequested: the 3D view's depth range,
 * LabelOverlay.setupViewport, follows the size of the map the login reply brings), and the client
 * enters the game state.
 */
final class SessionStarter {

	/**
	 * Starts the session. LoginFlow calls it where the game login ends (reply 2 with the region
	 * that follows, reply 15 for a reconnect), where the lobby login instead enters the lobby
	 * (state 7): the game is state 10, and the region that the login reply then reads moves it on
	 * to its map loading state (GameClient.handleState, 10 to 11) until the map stands. The guard
	 * is not used.
	 */
	static final void start(byte guard) {
		// Both idle counts go to 0 before the state change, so the first tick of the new state
		// starts from a fresh count.
		ConnectionTimer.ticksSinceData = 0;
		TickCounters.idleTicks = 0;
		// Set before the state switch, so the first game frame already uses this camera mode.
		CameraState.cameraMode = 1;
		Camera.layoutRequested = true;
		// setGameState comes last, once the counters, camera and layout flag are ready; -11239 is
		// passed through as is.
		ViewportState2.setGameState(10, -11239);
	}

	private SessionStarter() {
	}
}
