/**
 * The incoming packet type of the dynamic map region, which the login and InputHandler hand to
 * TerrainModel.readRegionData instead of the static region reader (an opcode of the project's own,
 * as the rest of ClassRegistry's table).
 */
final class RegionHelper {

	/** The dynamic region: its zone templates and the keys of its map files. */
	static WidgetDefaults expectedType = new WidgetDefaults(1, -2);

	private RegionHelper() {
	}
}
