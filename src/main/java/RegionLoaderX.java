/**
 * Staff level of the logged-in player, from the login reply; above 0 allows the teleport keys.
 */
final class RegionLoaderX {
	/**
	 * A single static for the whole client, 0 until assigned.
	 */
	static int level;
}
