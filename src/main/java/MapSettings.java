/**
 * Map view settings: showHidden shows the map icons of locations the map otherwise leaves out
 * (GlTexture3's minimap icons). Nothing in the client sets it; it starts at its default.
 */
final class MapSettings {

	/**
	 * Starts false, so the icons of hidden locations are left off the minimap.
	 */
	static boolean showHidden;

	private MapSettings() {
	}
}
