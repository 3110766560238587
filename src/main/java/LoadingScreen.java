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

	/**
	 * Draws a message box in the middle of the canvas: a black box with a white frame holding
	 * text, whose lines break at &lt;br&gt;, centred in white. With clear set the whole canvas is
	 * cleared to black first; offsetY moves the box down. font measures the text and metrics draws
	 * it.
	 */
	static void show(int offsetY, boolean clear, String text, RenderBase renderer, GlyphFont font, BaseRenderer metrics) {
		// Without clear, what lies outside the box stays as drawn before.
		if (clear) {
			renderer.clear(0);
		}
		// A buffer of 100 slots; splitLines returns how many it filled, and only those are read.
		String[] lines = new String[100];
		int count = font.splitLines(null, null, lines, text, (byte) 73);
		int textWidth = 0;
		for (int line = 0; line < count; line++) {
			// The widest line sets the box width.
			textWidth = Math.max(textWidth, font.measureText((byte) -69, lines[line]));
		}
		int lineHeight = font.baseOffset + font.lineOffset;
		int width = textWidth + 12;
		int height = count * lineHeight + 8;
		int x = LayerState.canvasWidth / 2 - width / 2;
		int y = CacheRegistry.canvasHeight / 2 - height / 2 + offsetY;
		// Fill first, then frame on the same rectangle, so the frame stays visible on top.
		renderer.fillRect(x, y, width, height, 0xff000000, 1);
		renderer.drawRect(x, y, width, height, 0xffffffff, 1);
		// The text area starts 4 pixels below the box top and is height - 8 tall, matching the
		// padding above.
		metrics.renderText(y + 4, x, null, null, 1, (byte) 0, text, width, -1, 0, null, 0, 0, 0xffffff, lineHeight, height - 8);
	}
}
