/**
 * Zoom of the map view that a minimap walk request reports.
 */
final class MapZoom {

	static int value;
}
