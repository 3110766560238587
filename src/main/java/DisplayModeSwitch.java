/*
 * Probes the default screen through AWT and, only when full screen is unavailable, rewrites one
 * setting and flushes. A supported screen returns at once and leaves the settings untouched.
 */
import java.awt.GraphicsEnvironment;

/**
 * The display step of window mode 3, full screen (SceneHelper2.updateInterface): where the screen
 * can't take a full-screen window, the window mode falls back to mode 2 and the preferences are
 * saved, so that the canvas layout (ClickZone.layoutCanvas) doesn't keep asking for a frame it
 * can't have.
 */
final class DisplayModeSwitch {

	private DisplayModeSwitch() {
	}

	/**
	 * Sets option to fallbackMode in settings and saves them when full screen isn't supported here.
	 * The platform, renderer and the other int values of the call have no role the first commit
	 * shows, and are not used.
	 */
	static final void apply(int fallbackMode, int step, Platform platform, RenderBase renderer, Context settings,
			int volume, Base option, int guard) {
		boolean supported;
		try {
			// Any exception from this chain of calls falls to the catch, which treats the screen
			// as unsupported.
			supported = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isFullScreenSupported();
		} catch (Exception e) {
			// headless, or no screen to ask
			supported = false;
		}
		if (supported) {
			return;
		}
		settings.apply(true, fallbackMode, option);
		// Runs after the setting change, so the flush sees the new value.
		SceneObject2.flushPending(-2);
	}
}
