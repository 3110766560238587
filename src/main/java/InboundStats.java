/**
 * Bytes received per second, as the debug overlay shows it.
 */
final class InboundStats {

	/**
	 * Zero at start; the overlay shows whatever value was last stored.
	 */
	static int bytesPerSecond;
}
