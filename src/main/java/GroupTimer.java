/**
 * Delay between two camera packets.
 */
final class GroupTimer {
	/** Ticks until the next camera packet may be sent; a sent packet sets it to 20. */
	static int cameraSendDelay;
}
