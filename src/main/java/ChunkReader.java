import jaclib.memory.Buffer;

/**
 * An index buffer of a hardware toolkit (IndexBufferWrapper for Direct3D, PacketDecoder for
 * OpenGL; RenderContext.createIndexBuffer makes it): sized with allocate, written between lock and
 * unlock, and drawn with RenderContext.drawIndexed. Arguments named guard are opaque checks.
 */
interface ChunkReader {

	/** Makes room for count indices; the buffer only grows. */
	void allocate(int guard, int count);

	/** The buffer's memory to write indices into, or null when it can't be locked. */
	Buffer lock(int guard, boolean discard);

	/** Ends the writes of lock; false when the buffer wasn't locked or unlocking failed. */
	boolean unlock(int guard);
}
