/**
 * Counter of the tile action 49 requests.
 */
final class TileAction49Stats {

	/**
	 * A plain static int: zero at class load, shared by every thread.
	 */
	static int count;
}
