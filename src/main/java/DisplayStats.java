/**
 * Count of the display mode packets sent.
 */
final class DisplayStats {
	/**
	 * A single static int counter, zero until code elsewhere changes it.
	 */
	static int resizePacketCount;
}
