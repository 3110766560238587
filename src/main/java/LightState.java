/**
 * The light colour of the scene, as the environment fade (SampleMixer2.tickFade) blends it toward
 * the target environment's.
 */
final class LightState {
	/** RGB light colour. */
	static int colour;

	/**
	 * Private and empty, so LightState only holds the static colour.
	 */
	private LightState() {
	}
}
