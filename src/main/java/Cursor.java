/**
 * A server the client connects to: the world id, the host and the two ports that the world id
 * gives (40000 + id and 50000 + id). Connections go to the first port until a failed attempt
 * advances to the other one. The live environment sets no ports (client.init, AppletBase.openPage,
 * LoginFlow's world switch): there the two ports are the settings "port" and "altport".
 */
final class Cursor {
	/**
	 * Scratch for one projected point: ScratchBuffer.updateLayout has the scene write x, y and
	 * depth here and reads them straight back.
	 */
	static int[] coords = new int[3];

	int worldId;
	String host;
	/**
	 * Both ports may be 0; connect then reads the "port" or "altport" setting instead.
	 */
	int port;
	int altPort;
	/** True while connections go to altPort. */
	private boolean onAltPort;

	/**
	 * Moves the next connection to the other port, so retries alternate between the two.
	 */
	final void advance(int guard) {
		onAltPort = !onAltPort;
	}

	/**
	 * Asks the platform to open a socket to this server on the current port. The request's status
	 * turns 1 once the socket (its result) is open, and 2 if it failed.
	 */
	final Connection connect(Platform platform, byte guard) {
		int live = onAltPort ? altPort : port;
		// For example, with onAltPort true and altPort 0, the "altport" setting supplies the port,
		// and a missing setting gives 0.
		return platform.openSocket(host, live != 0 ? live : setting(onAltPort ? "altport" : "port"));
	}

	/**
	 * A port that no environment gives: the applet's parameter of that name, else the system
	 * property; 0, where no socket opens, when neither is set.
	 */
	static int setting(String name) {
		// The applet parameter is read first; the system property is read only when there is no
		// applet or no parameter of that name.
		String value = CacheManager.applet != null ? CacheManager.applet.getParameter(name) : null;
		if (value == null) {
			value = System.getProperty(name);
		}
		// Spaces are trimmed; text that isn't a decimal integer makes parseInt throw
		// NumberFormatException.
		return value != null ? Integer.parseInt(value.trim()) : 0;
	}

	/**
	 * Whether other names the same server: the same world on the same host.
	 */
	final boolean has(int guard, Cursor other) {
		// Ports are not compared, so entries for one world and host match whatever their ports; a
		// null host matches only a null host.
		return other != null && worldId == other.worldId
				&& (host == null ? other.host == null : host.equals(other.host));
	}
}
