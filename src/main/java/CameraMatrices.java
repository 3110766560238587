/**
 * The camera a model component is drawn under (SceneRenderer3.drawWidgetTree, type 6): reset to the
 * identity before each such model, so the model's own transform (NpcLoader.modelTransform) places
 * it.
 */
final class CameraMatrices {

	/**
	 * A single matrix made at class load, so each caller must reset it to the identity before
	 * drawing a model.
	 */
	static AffineMatrix projection = new AffineMatrix();
}
