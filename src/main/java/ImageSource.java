/**
 * An image a toolkit can draw into (RenderBase.createImage): a sprite of that toolkit, which
 * RenderBase.createRenderTarget pairs with a depth buffer to make a render target.
 */
interface ImageSource {
}
