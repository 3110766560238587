/**
 * The fog depth of the scene, as the environment fade (SampleMixer2.tickFade) blends it.
 */
final class FogState {
	/**
	 * Zero until a scene or a fade sets it.
	 */
	static int depth;

	private FogState() {
	}
}
