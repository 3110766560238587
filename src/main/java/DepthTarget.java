/**
 * A depth buffer a toolkit makes for a render target (RenderBase.createDepthBuffer): the software
 * toolkit's is DepthBuffer.
 */
interface DepthTarget {
}
