/**
 * A part of a loading screen (WidgetGroup): a progress bar, a slider panel or a news box. The
 * group prepares its parts for the current renderer, asks whether their files are loaded and
 * draws them each frame.
 */
interface Renderable {
	/** Draws the part; changed is set when the whole screen must be drawn anew. */
	void render(boolean changed, int guard);

	/** Whether every file the part draws with is loaded. */
	boolean isReady(int guard);

	/** Builds what the part draws with (fonts, sprites) for the current renderer. */
	void prepare(byte guard);
}
