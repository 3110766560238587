/**
 * The incoming packet type of the dynamic map region, which the login and InputHandler hand to
 * TerrainModel.readRegionData instead of the static region reader: the first commit's table entry
 * 24 (size -2), paired with it by the project (see ClassRegistry).
 */
final class RegionHelper {

	/** The dynamic region: its zone templates and the keys of its map files. */
	static WidgetDefaults expectedType = TerrainShadeRenderer.cachedBuffer;

	/**
	 * The class only holds expectedType, which is copied from TerrainShadeRenderer.cachedBuffer
	 * once when the class initialises; a later change there is not seen here.
	 */
	private RegionHelper() {
	}
}
