/*
 * Makes a GlDataBuffer on GL_ARRAY_BUFFER (34962) whose stride is the byte step that
 * bindVertexArrays passes to GL between vertices. Both constructors fill it at once through
 * setBytes, one from a Java array and one from native memory. upload later swaps in new bytes and
 * a new stride.
 */
import jaclib.memory.Buffer;

/**
 * A vertex buffer of the OpenGL toolkit (GL_ARRAY_BUFFER): the vertices of a model or batch,
 * stride bytes apart, which VertexAttributes point into.
 */
final class Geometry extends GlDataBuffer {

	/** size bytes of vertices from data (zeros when data is null). */
	Geometry(GlRenderer renderer, byte[] data, int size, int stride, boolean dynamic) {
		super(renderer, 34962, stride, dynamic);
		setBytes(data, size);
	}

	/** size bytes of vertices already in native memory. */
	Geometry(GlRenderer renderer, Buffer data, int size, int stride, boolean dynamic) {
		super(renderer, 34962, stride, dynamic);
		setBytes(data, size);
	}

	/** Replaces the vertices with size bytes of data, stride bytes apart. */
	final void upload(byte[] data, int stride, boolean dynamic, int size) {
		this.stride = stride;
		setBytes(data, size);
	}
}
