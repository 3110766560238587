/**
 * Count of the focus packets sent.
 */
final class FocusStats {
	/**
	 * Starts at zero and grows by one for each focus packet sent.
	 */
	static int focusPacketCount;
}
