/**
 * Counts the requests to remove a name from the friends list that were sent.
 */
final class PacketStats {

	/**
	 * Starts at 0 and wraps past Integer.MAX_VALUE, as any int counter does.
	 */
	static int sentCount;
}
