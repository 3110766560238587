/** Height of the map in tiles; mobiles that move out of it are put back on their path. */
final class OffsetMap {
	/**
	 * Counted in tiles, not scene units; it is zero until assigned.
	 */
	static int height;
}
