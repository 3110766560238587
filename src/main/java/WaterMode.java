/**
 * Holds whether the scene is built with the water detail setting 2.
 */
final class WaterMode {

	/**
	 * False until it is set, so the scene starts without water detail 2.
	 */
	static boolean enabled;
}
