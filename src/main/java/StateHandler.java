/**
 * Starts the session login of the game states whose login carries a target code: the stored session
 * token is sent as RenderState2.handleLogin sends it, and the code becomes the pending login target.
 */
final class StateHandler {

	/**
	 * Logs in with the stored session token towards target code; guard is not used.
	 */
	static final void handle(int code, byte guard) {
		// The token is sent first. pendingState changes only once handleLogin returns, so if
		// handleLogin throws the old code stays.
		RenderState2.handleLogin((byte) -92);
		SpriteCacheLoader.pendingState = code;
	}
}
