/**
 * Holds the region x, in tiles, the loaded map is centred on.
 */
final class RegionCenterX {

	/**
	 * Read with RegionCenterY.value to give the centre tile of the map.
	 */
	static int value;
}
