/**
 * Defaults of the models that the client builds itself. frameCounter is the light setting that
 * SceneHelper.buildCachedModel hands to RenderBase.createModel for its ring models (beside 64 and
 * 768, as the other built models pass); nothing in the first commit sets it.
 */
final class ModelDefaults {
	static int frameCounter;

	private ModelDefaults() {
	}
}
