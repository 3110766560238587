/**
 * The z of the scene's light direction, as the environment fade (SampleMixer2.tickFade) blends it.
 */
final class SceneLighting {
	/**
	 * A float static with no initializer, so it starts at 0.
	 */
	static float lightZ;

	private SceneLighting() {
	}
}
