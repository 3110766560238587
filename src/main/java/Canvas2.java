/*
 * Keeps the counters and handles that the GL textures, buffers and shader objects report to, with
 * no device behind them. Letting a texture or buffer go lowers memoryUsage or bufferBytes by its
 * size, while the delete, bind and slot calls have empty bodies. Unit selection returns the
 * inherited activeUnit, and heap blocks come from the inherited nativeHeap, so both rest on state
 * the superclass holds. The static decode only forwards to EllipseLayer.read.
 */
import jaclib.memory.Buffer;
import jaclib.memory.heap.NativeHeapBuffer;

import jaggl.OpenGL;

import java.awt.Canvas;

/**
 * A plain stand-in for the OpenGL toolkit that GlLoader.createGl makes (toolkit type 5) on a GL
 * context: the state its textures (GlTexture2 and its subclasses), buffers (GlBuffer) and shader
 * objects (ResourceTracker) share with it. A renderer is not rebuilt here: the jaggl binding makes
 * no context, so GlLoader never gets to make this toolkit and the client keeps another one.
 * Device calls have no body; the byte counts are kept. Everything it shares with the Direct3D
 * toolkit stands in RenderContext. Arguments named guard are opaque checks and are not used.
 */
final class Canvas2 extends RenderContext {

	/**
	 * Reads an ellipse layer (kind 3) of the shape texture op (SceneLoader2.decodeField), which the
	 * first commit calls under this class's name: see EllipseLayer for the layout. guard is not used.
	 */
	static final TerrainLoader decode(int guard, ByteReader reader) {
		return EllipseLayer.read(reader);
	}

	/** The GL binding, the canvas and the native context the toolkit draws with. */
	OpenGL gl;
	Canvas canvas;
	long context;
	/** The GL pixel type texture uploads of int pixels use. */
	int intPixelType;
	/** Bytes of texture memory in use. */
	int memoryUsage;
	/** Bytes of GL buffer objects in use. */
	int bufferBytes;
	/** Whether the context has buffer objects; else the buffers live in native heap blocks. */
	boolean vboSupported;
	/** The block buffer writes are staged in. */
	Buffer stagingBuffer;
	/** The texture target enabled on each texture unit, 0 for none. */
	int[] boundTargets;

	/**
	 * Stores only gl, canvas and context; shaderArchive and samples are not kept, and the other
	 * fields stay at 0, false or null.
	 */
	Canvas2(OpenGL gl, Canvas canvas, long context, GraphicsContext state, ArchiveCache2 shaderArchive, int samples) {
		super(state);
		this.gl = gl;
		this.canvas = canvas;
		this.context = context;
	}

	/** The texture unit texture calls now go to. */
	int selectUnit(int guard) {
		return this.activeUnit;
	}

	/** Would bind texture on the active unit. */
	void bindUnit(int guard, GlTexture2 texture) {
	}

	/** Takes back a texture that is let go: the GL name would be deleted, its size is no longer in use. */
	void flush(int textureId, byte guard, int size) {
		// textureId and guard are not read; only the size changes the count.
		this.memoryUsage -= size;
	}

	/** Takes back a buffer object that is let go: the GL name would be deleted, its size is no longer in use. */
	void releaseBuffer(int size, int guard, int name) {
		// guard and name are not read; the count falls by exactly the size passed.
		this.bufferBytes -= size;
	}

	/** Would delete the shader object of handle. */
	void flush(byte guard, long handle) {
	}

	/** Would give back a display slot. */
	void releaseSlot(int guard, int slot) {
	}

	/** A native heap block of size bytes for a buffer that has no buffer object. */
	NativeHeapBuffer allocateHeap(boolean clear, int guard, int size) {
		// guard is not read; size and clear go straight to the inherited native heap.
		return this.nativeHeap.a(size, clear);
	}
}
