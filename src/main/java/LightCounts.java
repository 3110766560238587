/**
 * Light sources in the scene, as the debug overlay shows it.
 */
final class LightCounts {

	/**
	 * Starts at 0, meaning no sources counted yet.
	 */
	static int sources;
}
