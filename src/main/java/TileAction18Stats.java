/**
 * Counter of the tile action 18 requests.
 */
final class TileAction18Stats {

	/**
	 * A plain static int: zero at class load, shared by every thread.
	 */
	static int count;
}
