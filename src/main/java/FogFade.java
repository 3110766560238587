/**
 * Start value of the fog depth when the environment fade began (SampleMixer2.tickFade).
 */
final class FogFade {
	/**
	 * Kept so the fade can blend from this depth towards its target.
	 */
	static int startDepth;

	private FogFade() {
	}
}
