/*
 * Takes the frame out of full-screen mode only if it is the screen's current full-screen window,
 * then hides and disposes of it. It can therefore be handed a frame that never got the screen, as
 * FrameFactory does on its failure paths.
 */
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

/**
 * Gives up the full-screen frame FrameFactory made (ClickZone.layoutCanvas on leaving display
 * setting 3, client.closeStreams on shutdown): the screen leaves full-screen mode, which puts its
 * display mode back, and the frame is disposed of.
 */
final class FrameReleaser {

	/** The platform and guard are unused. */
	static final void release(Frame frame, Platform platform, int guard) {
		try {
			GraphicsDevice screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
			if (screen.getFullScreenWindow() == frame) {
				screen.setFullScreenWindow(null);
			}
		} catch (Exception e) {
			// headless: the frame never held the screen
		}
		frame.setVisible(false);
		frame.dispose();
	}
}
