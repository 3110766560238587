/**
 * A texture a hardware toolkit binds to a texture unit with RenderContext.setTexture (the water
 * effects' volume texture and animation frames, WaterTextures); null unbinds the unit. Bound like
 * any other texture, so it is a RenderTarget.
 */
interface TextureHandle extends RenderTarget {
}
