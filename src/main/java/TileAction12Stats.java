/**
 * Counter of the tile action 12 requests.
 */
final class TileAction12Stats {

	/**
	 * A plain static int: zero at class load, shared by every thread.
	 */
	static int count;
}
