/**
 * Render settings that several drawing paths read. (The software renderer's camera, once typed
 * RenderSettings, is an AffineMatrix.)
 */
final class RenderSettings {
	/** The frame index that ModelEntity2 draws its models with. */
	static int value;
	/** Transparency of the interface boxes SceneHelper2 fills: 0 opaque, 255 clear. */
	static int transparency;
	/** Whether scene actors go through the depth-sorted filters (EnvelopeFilter.renderNode). */
	static boolean depthSorted;
	/** 2 tests triangles against the occlusion buffer (TriangleRasterizer). */
	static int occlusionMode;
	/** Call counter (TextureData). */
	static int option2Count;

	private RenderSettings() {
	}

	/**
	 * Puts the settings back to their starting values when a new game scene is set up
	 * (SceneController.reloadScene): frame index 0, opaque boxes, no depth sorting, no occlusion test.
	 * The guard is not used.
	 */
	static final void reset(boolean guard) {
		// These four assignments restore the fields' starting values; option2Count is left alone,
		// so the TextureData counter keeps counting across scene reloads.
		value = 0;
		transparency = 0;
		depthSorted = false;
		// Any occlusionMode other than 2 skips the occlusion buffer test, so 0 turns the test off.
		occlusionMode = 0;
	}
}
