/**
 * Start value of the ambient light when the environment fade began (SampleMixer2.tickFade blends
 * RenderState.ambient from it).
 */
final class ModelHandle2 {
	/**
	 * Stays 0.0f until a fade begins and stores the ambient here.
	 */
	static float startAmbient;

	private ModelHandle2() {
	}
}
