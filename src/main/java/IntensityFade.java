/**
 * The light intensity of the scene and its value when the environment fade began
 * (SampleMixer2.tickFade blends current from start toward the target).
 */
final class IntensityFade {
	/**
	 * The point a fade starts from; a static float, so 0 until a fade sets it.
	 */
	static float start;
	/**
	 * The light intensity now; before the first fade, that of an area with no lighting data
	 * (StreamTable()), so the map's first build lights its models.
	 */
	static float current = 1.0F;

	/**
	 * Static holder only; no instances.
	 */
	private IntensityFade() {
	}
}
