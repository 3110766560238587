/*
 * Keeps one block of vertex or index bytes for the OpenGL renderer: in a buffer object when the
 * renderer has them, in native memory otherwise. setBytes fills it and keeps renderer.bufferBytes
 * equal to the bytes held in buffer objects. Draw code calls bind() and then passes address() as
 * the data pointer. The finalizer queues the buffer object's name for deletion.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

import jaggl.OpenGL;

/**
 * Vertex or index data of the OpenGL toolkit: in a GL buffer object when the context has them
 * (GlRenderer.vboSupported), otherwise in native memory that the draws read from. The buffer
 * object's bytes are counted in the renderer's bufferBytes and its name is handed back through
 * GlRenderer.freeBuffer when the buffer is collected.
 */
abstract class GlDataBuffer implements GpuBuffer {

	GlRenderer renderer;
	/** GL_ARRAY_BUFFER (34962) or GL_ELEMENT_ARRAY_BUFFER (34963). */
	private final int target;
	/** Bytes from one vertex to the next; 0 for indices. */
	int stride;
	/**
	 * Picks the usage hint of every upload: GL_STREAM_DRAW (35040) when set, GL_STATIC_DRAW
	 * (35044) otherwise.
	 */
	private final boolean dynamic;
	/** The buffer object; 0 when the data is in native memory. */
	private int name;
	/** The data in native memory, when there is no buffer object. */
	Buffer buffer;
	/**
	 * Bytes currently held; each upload adds the difference to bufferBytes, and the finalizer
	 * subtracts the whole amount.
	 */
	private int size;

	/** Index data: size bytes of data (or size empty bytes when data is null). */
	GlDataBuffer(GlRenderer renderer, byte[] data, int size) {
		this(renderer, 34963, 0, false);
		setBytes(data, size);
	}

	GlDataBuffer(GlRenderer renderer, int target, int stride, boolean dynamic) {
		this.renderer = renderer;
		this.target = target;
		this.stride = stride;
		this.dynamic = dynamic;
		if (renderer.vboSupported) {
			// RenderState.buffer is a shared scratch array, so the new name is read from it at
			// once.
			OpenGL.glGenBuffersARB(1, RenderState.buffer, 0);
			this.name = RenderState.buffer[0];
		}
	}

	/** Replaces the contents with size bytes of data (zeros when data is null). */
	final void setBytes(byte[] data, int size) {
		if (data == null) {
			data = new byte[size];
		}
		if (this.name != 0) {
			bind();
			OpenGL.glBufferDataARBub(this.target, size, data, 0, this.dynamic ? 35040 : 35044);
			// Only the change is counted: growing from 100 to 160 bytes adds 60.
			this.renderer.bufferBytes += size - this.size;
		} else {
			NativeHeapBuffer copy = this.renderer.nativeHeap.a(size, false);
			Stream stream = new Stream(copy);
			for (int i = 0; i < size; i++) {
				stream.c(data[i]);
			}
			stream.a();
			this.buffer = copy;
		}
		this.size = size;
	}

	/** Replaces the contents with size bytes of native data. */
	final void setBytes(Buffer data, int size) {
		if (this.name != 0) {
			bind();
			OpenGL.glBufferDataARBa(this.target, size, data.getAddress(), this.dynamic ? 35040 : 35044);
			this.renderer.bufferBytes += size - this.size;
		} else {
			// Keeps the caller's buffer itself, so its memory must stay valid while this object
			// uses it.
			this.buffer = data;
		}
		this.size = size;
	}

	/** Binds the buffer object to its target, or unbinds the target for native data. */
	final void bind() {
		OpenGL.glBindBufferARB(this.target, this.name);
	}

	/** What a draw passes as the data's place: 0 in the buffer object, or the native address. */
	final long address() {
		return this.name != 0 ? 0L : this.buffer.getAddress();
	}

	protected final void finalize() throws Throwable {
		if (this.name != 0) {
			// Runs on the finalizer thread, so the GL name is only queued; freeBuffer is
			// synchronized and also drops the size from bufferBytes.
			this.renderer.freeBuffer(this.size, (byte) -33, this.name);
		}
		super.finalize();
	}
}
