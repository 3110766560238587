/**
 * Scale of the map view that a minimap walk request reports.
 */
final class MapScale {

	static int value;
}
