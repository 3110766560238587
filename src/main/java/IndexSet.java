/**
 * An index buffer of the OpenGL toolkit (ShaderLoader), drawn by GlRenderer.drawElements.
 */
interface IndexSet {

	/** The GL type of the indices, for example 5123 (GL_UNSIGNED_SHORT). */
	int getLayer(int guard);

	/** The address of the indices in native memory, when no buffer object holds them. */
	long getBufferAddress(byte guard);

	/** Replaces the contents with size bytes of data, indices of the given GL type. */
	void setData(int size, byte[] data, byte guard, int type);
}
