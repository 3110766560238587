/*
 * Opens a web page by one of four modes, and every mode except 0 ends in the default-browser
 * helper when its own way is missing or throws. open picks the way. browse asks java.awt.Desktop
 * and reports whether the page was handed over, and mode 0 records that answer as status 1 or 2 on
 * a new Connection. Calls share no state beyond the applet that CacheManager holds.
 */
import java.awt.Desktop;
import java.net.URI;
import java.net.URL;

/**
 * Opens a web page for the player (ModelData3.launchClient): through the applet's browser, the
 * system's default browser, or Firefox.
 */
final class UrlOpener {

	private UrlOpener() {
	}

	/**
	 * Opens url in one of four ways. Mode 3 asks the browser the applet runs in to show it in a new
	 * window, or uses mode 2 when there is no applet. Mode 0 opens it from the platform side and
	 * returns a request that is already done: status 1 when the page was handed to the browser,
	 * 2 when it failed, so the caller can try mode 2. Mode 1 opens it in Firefox (on a Mac), and
	 * mode 2 in the default browser. Only mode 0 returns a request. The guard is unused.
	 */
	static Connection open(String url, int guard, Platform source, int mode) {
		if (mode == 3) {
			if (CacheManager.applet != null) {
				try {
					// "_blank" asks for a new window; a bad URL or a context failure falls through
					// to browse.
					CacheManager.applet.getAppletContext().showDocument(new URL(url), "_blank");
					return null;
				} catch (Exception ex) {
					// Falls back to the default browser below.
				}
			}
			browse(url);
			return null;
		}
		if (mode == 0) {
			Connection request = new Connection();
			request.result = url;
			// result and status are both set before the return, so the request comes back already
			// finished.
			request.status = browse(url) ? 1 : 2;
			return request;
		}
		if (mode == 1) {
			try {
				// A failure to start the command falls through to browse.
				Runtime.getRuntime().exec(new String[] {"open", "-a", "Firefox", url});
				return null;
			} catch (Exception ex) {
				// Falls back to the default browser below.
			}
		}
		// Reached by mode 2, by any other mode number, and by a failed mode 1.
		browse(url);
		return null;
	}

	/** Hands url to the default browser; false where the system has none or refuses. */
	private static boolean browse(String url) {
		try {
			// Both checks are needed, since Desktop can be present without BROWSE support.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return true;
			}
		} catch (Exception ex) {
			// A malformed URI or a failed browse reports false instead of throwing.
			return false;
		}
		return false;
	}
}
