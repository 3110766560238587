/**
 * Start value of the shadow intensity when the environment fade began (SampleMixer2.tickFade).
 */
final class ShadowFade {
	/**
	 * Starts at 0.0 until a fade records its start.
	 */
	static float start;

	private ShadowFade() {
	}
}
