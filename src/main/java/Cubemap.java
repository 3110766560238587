/**
 * A cube map texture of a hardware toolkit (RenderContext.createCubeMap/createCubemap make it,
 * getCubemap returns the environment map): the GL toolkit's TextureCube. Bound like any other
 * texture, so it is a RenderTarget.
 */
interface Cubemap extends RenderTarget {
}
