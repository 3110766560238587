/**
 * The shadow intensity of the scene, as the environment fade (SampleMixer2.tickFade) blends it.
 */
final class ShadowState {
	static float intensity;

	private ShadowState() {
	}
}
