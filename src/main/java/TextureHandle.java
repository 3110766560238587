/**
 * A texture a hardware toolkit binds to a texture unit with RenderContext.setTexture (the water
 * shader's volume texture and animation frames); null unbinds the unit.
 */
interface TextureHandle {
}
