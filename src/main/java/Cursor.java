/**
 * A server the client connects to: the world id, the host and the two ports that the world id
 * gives (40000 + id and 50000 + id). Connections go to the first port until a failed attempt
 * advances to the other one.
 */
final class Cursor {
	/**
	 * Scratch for one projected point: ScratchBuffer.updateLayout has the scene write x, y and
	 * depth here and reads them straight back.
	 */
	static int[] coords = new int[3];

	int worldId;
	String host;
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
		return platform.openSocket(host, onAltPort ? altPort : port);
	}

	/**
	 * Whether other names the same server: the same world on the same host.
	 */
	final boolean has(int guard, Cursor other) {
		return other != null && worldId == other.worldId
				&& (host == null ? other.host == null : host.equals(other.host));
	}
}
