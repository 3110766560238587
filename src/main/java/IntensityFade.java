/**
 * The light intensity of the scene and its value when the environment fade began
 * (SampleMixer2.tickFade blends current from start toward the target).
 */
final class IntensityFade {
	static float start;
	/** The light intensity now. */
	static float current;

	private IntensityFade() {
	}
}
