/**
 * Defaults of the models that the client builds itself. frameCounter is the function mask that
 * SceneHelper.buildCachedModel hands to RenderBase.createModel for its ring models (beside 64 and
 * 768, as the other built models pass); BitFlags.updateFlags gives it to TileRenderer4.applyConfig,
 * the consumer of the ring models' cache (TileRenderer4.pool).
 */
final class ModelDefaults {
	/**
	 * Starts at 0, a mask with no bits set, until it is assigned.
	 */
	static int frameCounter;

	/**
	 * Private, so the class holds only statics.
	 */
	private ModelDefaults() {
	}
}
