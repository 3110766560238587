/**
 * A ping of one host that PingWorker queues and answers: its worker thread resolves host, pings
 * it and stores the time in result, which stays -1 until then.
 */
final class PingRequest extends Node {

	/** The host name or address to ping. */
	String host;

	/**
	 * The round trip in milliseconds, or -1 while the ping is pending; written by the worker
	 * thread and polled by the game loop.
	 */
	volatile int result = -1;

	/**
	 * Starts pending. Because result is volatile, the game loop sees the worker's write without a
	 * lock.
	 */
	PingRequest(String host) {
		this.host = host;
	}
}
