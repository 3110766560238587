/**
 * Holds the region y, in tiles, the loaded map is centred on.
 */
final class RegionCenterY {

	/**
	 * Read with RegionCenterX.value to give the centre tile of the map.
	 */
	static int value;
}
