/**
 * Start value of the light direction z when the environment fade began (SampleMixer2.tickFade).
 */
final class LightZFade {
	static float start;

	private LightZFade() {
	}
}
