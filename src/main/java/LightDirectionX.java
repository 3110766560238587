/**
 * The x of the scene's light direction, as the environment fade (SampleMixer2.tickFade) blends it.
 */
final class LightDirectionX {
	/**
	 * A float, 0.0 until something stores a value.
	 */
	static float lightX;

	private LightDirectionX() {
	}
}
