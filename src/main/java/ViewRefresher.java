/**
 * The game tick's step that tells the server of a display change (GameClient, while
 * ViewState.refreshRequested is set: SceneHelper2.updateInterface asks for it when the display
 * setup is applied anew).
 */
final class ViewRefresher {

	/**
	 * The constructor is private because the class holds only the static step.
	 */
	private ViewRefresher() {
	}

	/**
	 * Sends the display update (ViewRenderState.notifyServer: the window mode's display value). The
	 * guard is the tick's and is not used.
	 */
	static final void refresh(int guard) {
		// It always passes the fixed 103 and never the tick's guard, so every refresh makes the
		// same call.
		ViewRenderState.notifyServer(103);
	}
}
