/**
 * Counter of the tile action 51 requests.
 */
final class TileAction51Stats {

	/**
	 * A plain static int: zero at class load, shared by every thread.
	 */
	static int count;
}
