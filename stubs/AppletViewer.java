import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for a web page's applet host (not the game's own code): it does the host's part of
 * the applet start, so that {@code client.init} can be tried. A {@code java.awt.Frame} holds a
 * {@code client}; its {@code AppletStub} answers {@code getParameter} from the {@code name=value}
 * arguments and gives as code base {@code http://<localaddress>:<40000 + worldid>/} on this
 * machine ({@code localhost} when the {@code localaddress} setting is unset; the stand-in servers
 * answer the client's error report there). It calls {@code init()} and {@code start()}; closing the
 * window calls {@code stop()} and {@code destroy()}. There is no applet context (no page to show).
 * <p>
 * Usage: {@code java -cp 'target/classes:target/dependency/*' AppletViewer worldid=1 lobbyid=1 ...}.
 * The numeric parameters without a fallback (worldid, lobbyid, demoid, modewhere, modewhat,
 * colourid, sitesettings_member) make {@code init} throw when they are missing.
 */
public final class AppletViewer {
	private AppletViewer() {
	}

	public static void main(String[] args) throws Exception {
		final Map<String, String> parameters = new HashMap<String, String>();
		for (String arg : args) {
			int equals = arg.indexOf('=');
			parameters.put(arg.substring(0, Math.max(equals, 0)), arg.substring(equals + 1));
		}
		String world = parameters.get("worldid");
		final URL codeBase = new URL("http://" + System.getProperty("localaddress", "localhost")
				+ (world != null && world.matches("\\d+") ? ":" + (40000 + Integer.parseInt(world)) : "") + "/");
		final Applet applet = new client();
		applet.setStub(new AppletStub() {
			// Always true, even before init and after stop, whereas a browser's stub answers true
			// only between start and stop.
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return codeBase;
			}

			public URL getCodeBase() {
				return codeBase;
			}

			public String getParameter(String name) {
				return parameters.get(name);
			}

			// Gives null, whereas a browser host hands the applet the page's context.
			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
				applet.setSize(width, height);
			}
		});
		final Frame frame = new Frame("client");
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		frame.add(applet);
		frame.setVisible(true);
		frame.setSize(frame.getInsets().left + frame.getInsets().right + 765, frame.getInsets().top
				+ frame.getInsets().bottom + 503);
		applet.init();
		applet.start();
	}
}
