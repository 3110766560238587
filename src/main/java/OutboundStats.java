/**
 * Bytes sent per second, as the debug overlay shows it.
 */
final class OutboundStats {

	/**
	 * Only a figure to display; it is zero until something measures and assigns it.
	 */
	static int bytesPerSecond;
}
