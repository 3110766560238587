/**
 * Holds the fog colour of the loaded scene: -1 with fog setting 1, else Fog.defaultValue.
 */
final class FogColour {

	/**
	 * Compare it with -1 before using it as an RGB colour.
	 */
	static int value;
}
