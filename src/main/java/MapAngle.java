/**
 * Angle of the map view that a minimap walk request reports.
 */
final class MapAngle {

	static float value;
}
