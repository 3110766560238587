/**
 * The function mask that SpriteLoader2.loadSprite builds its models with (RenderBase.createModel's
 * third argument). Nothing in the first commit sets it, so those models keep no optional functions
 * (0, as SunGlow's plain model).
 */
final class ModelLighting {

	static int lights;
}
