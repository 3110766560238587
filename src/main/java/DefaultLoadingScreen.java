/*
 * Draws a centred 304 by 34 progress bar straight onto the loading canvas with AWT calls, reading
 * the percentage and caption from the ticker on every render. render does nothing when the canvas,
 * the ticker or the canvas's Graphics is missing, and it disposes the Graphics it took even if
 * drawing throws. The screen reports no fade and counts as finished at once. dispose only drops
 * the cached font, which the next render makes again.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * The loading screen FrameTicker shows before any cache screen is loaded: a bar drawn straight on
 * the canvas with AWT, filled to the percentage and captioned with the message that the ticker
 * (GrowableStringArray.sharedBuffer) holds, in the colours of ReferenceNode.loadingBarColours.
 */
final class DefaultLoadingScreen implements LoadingScreen {
	private static final int BAR_WIDTH = 304;
	private static final int BAR_HEIGHT = 34;

	private Font font;
	static int renderCount;

	/** Draws the bar; with changed set the whole canvas is cleared first. */
	public final void render(boolean changed, byte guard) {
		renderCount++;
		Canvas canvas = CharIndexTable.canvasHandle;
		FrameTicker ticker = GrowableStringArray.sharedBuffer;
		if (canvas == null || ticker == null) {
			return;
		}
		Graphics g = canvas.getGraphics();
		if (g == null) {
			return;
		}
		try {
			if (font == null) {
				font = new Font("Helvetica", Font.BOLD, 13);
			}
			int width = canvas.getSize().width;
			int height = canvas.getSize().height;
			Color[] colours = ReferenceNode.loadingBarColours;
			if (changed) {
				g.setColor(Color.black);
				g.fillRect(0, 0, width, height);
			}
			// Clamped to 0..100, so a slot index of 130 draws a full bar and -5 an empty one.
			int percent = Math.max(0, Math.min(100, ticker.getSlotIndex(-1)));
			String label = ticker.getLabel(-55);
			int x = width / 2 - BAR_WIDTH / 2;
			int y = height / 2 - BAR_HEIGHT / 2;
			g.setColor(colours[0]);
			g.drawRect(x, y, BAR_WIDTH - 1, BAR_HEIGHT - 1);
			// The inner width is 300 after the 2-pixel border, so 50% fills 150 pixels and the
			// black rectangle below covers the other 150.
			int filled = percent * (BAR_WIDTH - 4) / 100;
			g.fillRect(x + 2, y + 2, filled, BAR_HEIGHT - 4);
			g.setColor(Color.black);
			g.fillRect(x + 2 + filled, y + 2, BAR_WIDTH - 4 - filled, BAR_HEIGHT - 4);
			// Without a label the percentage is the caption, such as "42%".
			String text = label == null ? percent + "%" : label;
			g.setFont(font);
			FontMetrics metrics = g.getFontMetrics();
			g.setColor(colours[1]);
			g.drawString(text, width / 2 - metrics.stringWidth(text) / 2, y + BAR_HEIGHT / 2 + metrics.getAscent() / 2 - 1);
		} finally {
			g.dispose();
		}
	}

	/** The default screen is replaced at once, without a fade. */
	public final int getFadeDuration(byte guard) {
		return 0;
	}

	/** Drops the font the bar was drawn with. */
	public final void dispose(int guard) {
		font = null;
	}

	/** The default screen has no minimum time, so it is finished whenever asked. */
	public final boolean isFinished(byte guard, long since) {
		return true;
	}
}
