/**
 * The reduced display mode, and the third group of game states (SeededRandom.resetMode), after the
 * start-up loading states 0 to 2 (TextureLoader2.checkMode) and the login screen states 3 to 6
 * (ReaderState.isSpecialType): the lobby, 7, and its map loading and fallback states 8 and 9. In
 * these states, as at the login screen, the client shows its fixed-size frame and plays the title
 * music (ViewportState2), runs the lobby connection (client, LoginFlow) and counts as not yet in
 * the game.
 */
final class DisplayModes {

	/**
	 * The reduced display mode (DisplaySettings.mode), in which SceneEntity keeps no spare memory
	 * reserve and drops the players' enabled flag at quality level 2 and above. The first commit
	 * gives no number for it and nothing switches to it: 1 is the project's own.
	 */
	static final int reduced = 1;

	/**
	 * Static-only: holds the reduced-mode constant and a range test for game states, and the
	 * private constructor prevents instances.
	 */
	private DisplayModes() {
	}

	/** Whether state is a lobby state, 7 to 9; guard is the callers' and is not used. */
	static final boolean isLarge(boolean guard, int state) {
		// Inclusive range check, so 7, 8 and 9 give true, while 6 and 10 give false.
		return state >= 7 && state <= 9;
	}
}
