/**
 * Number of results of the last item name search (PacketOpcode36.searchByName), -1 when there were too many.
 */
final class NpcSearch {

	/**
	 * Starts at zero, as any static int does, until a search assigns it.
	 */
	static int resetMode;
}
