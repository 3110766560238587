/**
 * Counter of the tile action 23 requests.
 */
final class TileAction23Stats {

	/**
	 * A plain static int: zero at class load, shared by every thread.
	 */
	static int count;
}
