/*
 * Picks the first display mode of the default screen that matches the asked width and height, and
 * also the bit depth and refresh rate where those are nonzero. It then hands a new undecorated
 * frame the screen and switches the mode only when the current size differs. Every failure returns
 * null. Once the frame may hold the screen, a failure goes through FrameReleaser.release, so the
 * screen leaves full-screen mode before the frame is dropped.
 */
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

/**
 * Makes the full-screen frame of display setting 3 (ClickZone.layoutCanvas): an undecorated frame
 * that takes the default screen in exclusive full-screen mode, with the screen switched to the
 * display mode asked for. FrameReleaser gives it up again.
 */
final class FrameFactory {

	/**
	 * The full-screen frame at width x height, or null where the screen has no such mode or can't
	 * be switched. A bit depth or refresh rate of 0 takes any. The guard and platform are unused.
	 */
	static final Frame create(int bitDepth, int refreshRate, int width, int guard, Platform platform, int height) {
		GraphicsDevice screen;
		try {
			screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		} catch (Exception e) {
			// headless, or no screen to ask
			return null;
		}
		if (!screen.isFullScreenSupported()) {
			return null;
		}
		DisplayMode chosen = null;
		// The first match wins, so with refreshRate 0 the order of getDisplayModes decides the
		// rate. A BIT_DEPTH_MULTI mode matches any depth that is asked for.
		for (DisplayMode mode : screen.getDisplayModes()) {
			if (mode.getWidth() == width && mode.getHeight() == height
					&& (bitDepth == 0 || mode.getBitDepth() == bitDepth || mode.getBitDepth() == DisplayMode.BIT_DEPTH_MULTI)
					&& (refreshRate == 0 || mode.getRefreshRate() == refreshRate)) {
				chosen = mode;
				break;
			}
		}
		if (chosen == null) {
			return null;
		}
		Frame frame = new Frame();
		// Both must be set before the frame becomes displayable, which setFullScreenWindow makes
		// it; setUndecorated throws on a displayable frame.
		frame.setUndecorated(true);
		frame.setResizable(false);
		try {
			screen.setFullScreenWindow(frame);
			DisplayMode current = screen.getDisplayMode();
			// Only width and height are compared: a screen already at 1024 by 768 keeps its
			// current depth and rate even where chosen differs in them.
			if (current.getWidth() != width || current.getHeight() != height) {
				// Without display change support the size can't be reached, so the frame gives the
				// screen back rather than stay full-screen at the wrong size.
				if (!screen.isDisplayChangeSupported()) {
					FrameReleaser.release(frame, platform, guard);
					return null;
				}
				screen.setDisplayMode(chosen);
			}
		} catch (RuntimeException e) {
			// setFullScreenWindow or setDisplayMode can throw after the frame has taken the
			// screen, so it is released before null is returned.
			FrameReleaser.release(frame, platform, guard);
			return null;
		}
		return frame;
	}
}
