/**
 * Zone tables of the loaded map and the left edge of the world map view.
 */
final class SceneArea {
	/** Per plane, per 8x8 zone of the loaded map. */
	static int[][][] zones;
	/** Left edge of the world map view on screen. */
	static int viewLeft;
}
