/**
 * Start value of the light direction y when the environment fade began (SampleMixer2.tickFade;
 * SceneEffects.lightY is the value now).
 */
final class LightYFade {
	static float start;

	private LightYFade() {
	}
}
