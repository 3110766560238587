/**
 * What a toolkit draws into instead of the screen, or binds as a texture: the offscreen targets
 * RenderBase.createRenderTarget makes for setRenderTarget (GlRenderer's sprite target, the software
 * renderer's pixel buffer) and the hardware toolkit's textures (GlTexture2) that the effects
 * (BaseRenderer2.draw) bind.
 */
interface RenderTarget {
}
