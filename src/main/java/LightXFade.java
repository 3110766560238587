/**
 * Start value of the light direction x when the environment fade began (SampleMixer2.tickFade).
 */
final class LightXFade {
	static float start;

	private LightXFade() {
	}
}
