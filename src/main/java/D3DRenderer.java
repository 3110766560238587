/*
 * Adds the Direct3D toolkit's own state to RenderContext: the device, its reported capabilities,
 * the block that buffers lock into and the bound vertex shader. The constructor hands the graphics
 * context to RenderContext and then always throws, so no instance is ever completed and callers
 * see the exception. setVertexShader only records the shader it is given.
 */
import jaclib.memory.Buffer;

import jagdx.D3DCAPS;
import jagdx.IDirect3DDevice;
import jagdx.IDirect3DVertexShader;

import java.awt.Canvas;

/**
 * A plain stand-in for the Direct3D toolkit (toolkit type 3, made by AcceleratedToolkitFactory):
 * the device, its capabilities and the lock block its vertex and index buffers (VertexBufferWrapper,
 * IndexBufferWrapper) write through, and the vertex shader the effects (ModelShaderState,
 * TransparentWaterShader) bind. A renderer is not rebuilt here: the jagdx binding is a stand-in
 * that makes no device, so making this toolkit fails and the client keeps another toolkit.
 * Everything else it shares with the OpenGL toolkit stands in RenderContext.
 */
final class D3DRenderer extends RenderContext {

	/** The Direct3D device; none is made. */
	IDirect3DDevice device;
	/** What the device reports it can do. */
	D3DCAPS caps;
	/** The block the device's buffers are locked into for writing. */
	Buffer lockBuffer;
	/** The vertex shader setVertexShader last bound, null for the fixed pipeline. */
	IDirect3DVertexShader vertexShader;

	/**
	 * Would make the Direct3D device on canvas with the multisample count asked for and load the
	 * effects' shaders from shaderArchive. The binding makes no device, so this throws, as
	 * GlLoader.createGl does when no GL context is made.
	 */
	D3DRenderer(Canvas canvas, GraphicsContext state, ArchiveCache2 shaderArchive, int samples) {
		super(state);
		// The superclass constructor has already run with state, so any setup it does happens
		// before this throw.
		throw new RuntimeException("");
	}

	/** Binds shader for the next draws (null for none). guard is not used. */
	void setVertexShader(byte guard, IDirect3DVertexShader shader) {
		this.vertexShader = shader;
	}
}
