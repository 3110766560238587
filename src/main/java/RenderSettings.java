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
}
