/**
 * The map sizes in tiles that a region packet picks from; each is a multiple of 8, the zone size.
 */
final class MapSizes {
	/**
	 * Indexes 0 to 3; 104 tiles is 13 zones, and 168 tiles is 21.
	 */
	static int[] tiles = {104, 120, 136, 168};
}
