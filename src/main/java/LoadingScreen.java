/**
 * A loading screen that FrameTicker shows while the client starts: it draws itself, fades in over
 * a duration and says when it is finished.
 */
interface LoadingScreen {
	/** Draws the screen; with changed set the whole canvas is drawn again. */
	void render(boolean changed, byte guard);

	/** Milliseconds over which the screen fades in when it replaces the one before. */
	int getFadeDuration(byte guard);

	/** Releases what the screen holds once another one replaced it. */
	void dispose(int guard);

	/** Whether the screen has shown long enough since the given clock time to be replaced. */
	boolean isFinished(byte guard, long since);
}
