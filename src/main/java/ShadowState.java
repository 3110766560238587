/**
 * The shadow intensity of the scene, as the environment fade (SampleMixer2.tickFade) blends it.
 */
final class ShadowState {
	/** Before the first fade, that of an area with no lighting data (StreamTable()). */
	static float intensity = 1.0F;

	/**
	 * Private constructor: the class only holds the static intensity.
	 */
	private ShadowState() {
	}
}
