/**
 * The function mask that SpriteLoader2.loadSprite builds its models with (RenderBase.createModel's
 * third argument). FlagSink.applyState sets it from the model-detail settings (BitFlags.updateFlags);
 * until then it is 0, no optional functions, as SunGlow's plain model.
 */
final class ModelLighting {

	/**
	 * A static int, so it reads 0 until FlagSink.applyState first sets it.
	 */
	static int lights;
}
