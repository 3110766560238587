/**
 * Map view settings: showHidden shows the map icons of locations the map otherwise leaves out
 * (GlTexture3's minimap icons); lastIndex is the frame index the scene was last reloaded for
 * (ViewportState2 reloads it when the frame index moves on). Nothing in the client sets them; both
 * start at their defaults.
 */
final class MapSettings {

	static boolean showHidden;
	static int lastIndex;

	private MapSettings() {
	}
}
