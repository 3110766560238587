/**
 * A vertex or index buffer of a hardware toolkit: what a VertexAttribute points into. The OpenGL
 * toolkit's buffers are GlDataBuffers (GlRenderer.bindVertexArrays), the other GL toolkit's are
 * GlBuffers.
 */
interface GpuBuffer {
}
