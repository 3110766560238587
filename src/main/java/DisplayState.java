/**
 * State of the client's display: whether the canvas size or display mode changed since the game
 * server was last told (ClickZone's layout sets it while in game, GameClient sends the size and
 * clears it), and the display mode the view was last set up for (ViewRenderState.reinitView).
 */
final class DisplayState {

	/** The size or display mode changed since the last window-size packet. */
	static boolean resized;
	/** The display mode ViewRenderState.reinitView last rebuilt the view for. */
	static int mode;

	/**
	 * Drops a size change still to be told to the game server: ViewportState2 calls it as the client
	 * leaves for the fixed-size screens of the login and the lobby, where no server hears of it.
	 * The flag is the caller's.
	 */
	static final void reset(boolean flag) {
		// Shared state plus one clearer: reset lowers the resized flag whatever its argument holds
		// and never touches mode, so a later layout must set the flag afresh.
		resized = false;
	}
}
